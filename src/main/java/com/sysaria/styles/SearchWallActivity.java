/*
 * Builds its layout in code as one FrameLayout with the frame_layout id, and adds the fragment
 * that createList returns.
 */
package com.sysaria.styles;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sysaria.fragments.WallListFragment;

/**
 * The wallpapers matching AppState.searchText, in WallListFragment's grid.
 */
public class SearchWallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.frame_layout);
        setContentView(frame);
        // On recreation the fragment manager restores the list, so it is added only on a first
        // start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, createList()).commit();
        }
    }

    /**
     * Subclasses override this to put another list in the frame.
     */
    protected Fragment createList() {
        return WallListFragment.newInstance(WallListFragment.SEARCH);
    }
}
