/*
 * Sets the toolbar as the action bar, links it to the drawer with a toggle, and routes drawer
 * picks through show, which clears the back stack and swaps the fragment in frame_layout. The
 * dashboard is shown only on a first start, not after recreation.
 */
package com.sysaria.styles;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.sysaria.fragments.DashboardFragment;
import com.sysaria.fragments.GIFsFragment;

/**
 * The app's start: a toolbar whose title the screens set, frame_layout for the screens, and a
 * drawer that switches between the wallpaper dashboard and the GIF pages.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        // Syncs the toolbar icon with whether the drawer is currently open or closed.
        toggle.syncState();
        NavigationView navigation = findViewById(R.id.nav_view);
        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Every item other than nav_gifs leads to the dashboard.
                if (item.getItemId() == R.id.nav_gifs) {
                    show(new GIFsFragment(), R.string.gifs);
                } else {
                    show(new DashboardFragment(), R.string.home);
                }
                drawer.closeDrawers();
                // Returning true marks the picked item as selected.
                return true;
            }
        });
        // After recreation the fragment manager restores the screen that was shown, so adding one
        // again would stack a second on top.
        if (savedInstanceState == null) {
            show(new DashboardFragment(), R.string.home);
        }
    }

    /** Shows a screen in frame_layout, leaving any screen opened over the dashboard first. */
    private void show(Fragment fragment, int title) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        // The action bar exists because setSupportActionBar ran in onCreate.
        getSupportActionBar().setTitle(title);
    }
}
