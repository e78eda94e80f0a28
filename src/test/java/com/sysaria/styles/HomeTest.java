/*
 * Checks the home screen against the test server's data. It covers the featured pager and the
 * latest, popular and category rows, first online and then offline from the DataStore that the
 * online load filled. It also covers the wall type button, the featured like button, taps into
 * details and the wallpaper search. Taps are checked through AppState.detailWallList and the pos
 * extra, the list and index the details screen pages from.
 */
package com.sysaria.styles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.like.LikeButton;
import com.sysaria.fragments.WallListFragment;
import com.sysaria.utils.AppState;
import com.sysaria.utils.DataStore;
import com.sysaria.utils.OrientationPrefs;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    private static MainActivity loadedHome() throws InterruptedException {
        MainActivity activity = start();
        waitFor(() -> count(list(activity.getWindow().getDecorView(), R.id.rv_home_latest)) > 0);
        return activity;
    }

    private static void assertRows(MainActivity activity) throws InterruptedException {
        View home = activity.getWindow().getDecorView();
        // the server holds 8 portrait wallpapers in 4 categories; the most viewed is id 2
        assertEquals(5, ((EnchantedViewPager) home.findViewById(R.id.infinitViewPager)).getAdapter().getCount());
        // These counts hold offline too only if the online load stored every row in the DataStore.
        assertEquals(8, count(list(home, R.id.rv_home_latest)));
        assertEquals(8, count(list(home, R.id.rv_home_popular)));
        assertEquals(4, count(list(home, R.id.rv_home_cat)));
        assertEquals(View.GONE, home.findViewById(R.id.ll_recent).getVisibility());
        // A tap replaces detailWallList with the tapped row's list. Index 0 of the popular row,
        // ordered by views, is therefore the most viewed wallpaper.
        item(list(home, R.id.rv_home_popular), 0).performClick();
        assertEquals("2", AppState.detailWallList.get(0).getId());
    }

    @Test
    public void rowsFillFromTheServerAndOfflineFromTheStore() throws Exception {
        assertRows(loadedHome());
        goOffline();
        MainActivity offline = start();
        // Offline there is no request to wait on, so the home layout turning visible marks the end
        // of the store load.
        waitFor(() -> offline.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        assertRows(offline);
    }

    @Test
    public void wallTypeButtonCyclesSavesReloadsAndHints() throws Exception {
        MainActivity activity = loadedHome();
        View home = activity.getWindow().getDecorView();
        waitFor(() -> findShowcase(activity) != null);
        // Each click moves the saved type from Portrait to Landscape, then to Square, then back to
        // Portrait.
        home.findViewById(R.id.fab_wallType).performClick();
        assertEquals("Landscape", new OrientationPrefs(activity).getWallType());
        assertTrue(((WallListFragment) page(activity, 1)).needsLoad);
        // The latest row reloads with the 4 landscape wallpapers.
        waitFor(() -> count(list(home, R.id.rv_home_latest)) == 4);
        home.findViewById(R.id.fab_wallType).performClick();
        assertEquals("Square", new OrientationPrefs(activity).getWallType());
        home.findViewById(R.id.fab_wallType).performClick();
        assertEquals("Portrait", new OrientationPrefs(activity).getWallType());
    }

    private static ShowcaseView findShowcase(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The hint overlay is looked for only as the content view's last child, where it sits on
        // top.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof ShowcaseView ? (ShowcaseView) last : null;
    }

    @Test
    public void featuredLikeButtonAddsAndRemovesTheFavourite() throws Exception {
        MainActivity activity = loadedHome();
        EnchantedViewPager pager = activity.findViewById(R.id.infinitViewPager);
        // The pager tags each page view with its position, so POSITION0 is the first featured
        // wallpaper.
        LikeButton like = pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0").findViewById(R.id.button_pager_fav);
        // the best rated portrait wallpaper is id 3
        DataStore dataStore = new DataStore(activity);
        // The first click stores the wallpaper in the fav list and the second click removes it, as
        // isFav shows.
        like.performClick();
        assertTrue(dataStore.isFav("3"));
        like.performClick();
        assertFalse(dataStore.isFav("3"));
    }

    @Test
    public void wallpaperTapOpensDetailsOnTheRowsList() throws Exception {
        MainActivity activity = loadedHome();
        item(list(activity.getWindow().getDecorView(), R.id.rv_home_latest), 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The pos extra equals the tapped row position, 2, and detailWallList holds the whole
        // latest row, all 8 wallpapers.
        assertEquals(2, intent.getIntExtra("pos", -1));
        // the latest portrait wallpapers are ids 8, 7, 6, ...
        assertEquals("6", AppState.detailWallList.get(2).getId());
        assertEquals(8, AppState.detailWallList.size());
    }

    @Test
    public void searchSubmitListsMatchingWallpapers() throws Exception {
        MainActivity activity = loadedHome();
        searchView(activity).setQuery("nature", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchWallActivity.class.getName(), intent.getComponent().getClassName());
        // Submitting stores the text in AppState.searchText before the search screen starts.
        assertEquals("nature", AppState.searchText);
        // The search screen is built from the same intent that MainActivity started.
        SearchWallActivity search = Robolectric.buildActivity(SearchWallActivity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_wall);
        waitFor(() -> count(results) == 3);
        for (int i = 0; i < 3; i++) {
            item(results, i).performClick();
            assertEquals("Nature", AppState.detailWallList.get(i).getCategoryName());
        }
    }
}
