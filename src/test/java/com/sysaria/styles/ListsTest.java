/*
 * Robolectric tests that start MainActivity and drive its category search, the Latest list, the
 * recent-viewed list and the error dialog shown when the server refuses the app. Each test waits
 * on list counts that follow from the data the test server answers with. The last test changes the
 * server's registered package and puts it back in a finally block, so a failed assertion does not
 * leave later requests refused.
 */
package com.sysaria.styles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sysaria.fragments.CategoryFragment;
import com.sysaria.fragments.RecentFragment;
import com.sysaria.items.Wallpaper2;
import com.sysaria.utils.AppState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ListsTest extends AppTest {

    /**
     * Starts the activity and selects a bottom-navigation item by its menu id, which moves to that
     * item's page just as a tap would.
     */
    private static MainActivity startOn(int bottomItem) {
        MainActivity activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.navigation_bottom)).setSelectedItemId(bottomItem);
        return activity;
    }

    @Test
    public void categoriesLoadFilterAndOpenTheirWallpapers() throws Exception {
        MainActivity activity = startOn(R.id.nav_bottom_cat);
        // The page at index 2 of the bottom pager holds the category list.
        RecyclerView categories = list(page(activity, 2).getView(), R.id.rv_cat);
        // The count is polled because the list fills only after the server answers.
        waitFor(() -> count(categories) == 4);
        SearchView search = searchView(activity);
        search.setIconified(false);
        // Passing false filters as the text is typed without submitting, and only one of the four
        // category names holds "na".
        search.setQuery("na", false);
        waitFor(() -> count(categories) == 1);
        tap(categories, 0);
        // The opened category fragment is tagged with the category's name.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Nature") != null);
        Fragment category = activity.getSupportFragmentManager().findFragmentByTag("Nature");
        assertTrue(category instanceof CategoryFragment);
        assertEquals("Nature", title(activity));
        // the Nature category holds 3 of the 8 portrait wallpapers
        waitFor(() -> count(list(category.getView(), R.id.rv_wall)) == 3);
    }

    @Test
    public void listPageLoadsPageByPageAndReloadsAfterATypeChange() throws Exception {
        MainActivity activity = startOn(R.id.nav_bottom_latest);
        RecyclerView latest = list(page(activity, 1).getView(), R.id.rv_wall);
        // the server sends the 8 portrait wallpapers in pages of 6
        waitFor(() -> count(latest) == 8);
        // The type toggle alone does not reload the visible list, so the test leaves the Latest
        // page and comes back to make it load again, now with the 4 wallpapers of the other type.
        activity.findViewById(R.id.fab_wallType).performClick();
        ((BottomNavigationView) activity.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_bottom_home);
        ((BottomNavigationView) activity.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_bottom_latest);
        waitFor(() -> count(latest) == 4);
    }

    /**
     * Builds a City wallpaper whose date differs per id, because the id is appended to it.
     */
    private static Wallpaper2 wallpaper(String id) throws Exception {
        return new Wallpaper2(new JSONObject().put("id", id).put("image", "city.png").put("cat_id", "2")
                .put("cat_name", "City").put("type", "Portrait").put("date", "2026-11-0" + id));
    }

    @Test
    public void viewedWallpapersShowAsRecent() throws Exception {
        // The list is static and outlives a test, so it is cleared to keep the positions used
        // below fixed.
        AppState.detailWallList.clear();
        AppState.detailWallList.add(wallpaper("4"));
        AppState.detailWallList.add(wallpaper("5"));
        // Opens the details screen at position 1 and then at 0, so wallpaper 5 is viewed first and
        // wallpaper 4 last.
        for (int pos : new int[]{1, 0}) {
            Intent intent = new Intent().putExtra("pos", pos);
            Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup();
        }
        MainActivity activity = start();
        // The recent row shows only once something has been viewed.
        waitFor(() -> activity.findViewById(R.id.ll_recent).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.button_recent_all).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Recent") != null);
        Fragment recent = activity.getSupportFragmentManager().findFragmentByTag("Recent");
        assertTrue(recent instanceof RecentFragment);
        RecyclerView viewed = list(recent.getView(), R.id.rv_wall);
        waitFor(() -> count(viewed) == 2);
        // the last viewed comes first
        item(viewed, 0).performClick();
        assertEquals("4", AppState.detailWallList.get(0).getId());
    }

    @Test
    public void unauthorisedAnswerShowsTheServersMessage() throws Exception {
        // Any package the server does not register makes it refuse every request, which the app
        // reports in a dialog.
        server.packageName = "com.example.other";
        try {
            startOn(R.id.nav_bottom_cat);
            // getLatestDialog returns the last dialog shown, or null while none has been.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("This app is not registered with the server.",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        } finally {
            server.packageName = "com.sysaria.styles";
        }
    }
}
