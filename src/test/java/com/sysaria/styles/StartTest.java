/*
 * Robolectric tests that the bottom navigation, the pager and the toolbar title follow one another
 * in both directions, and that the drawer's GIF item opens the GIF pages and loads the first of
 * them.
 */
package com.sysaria.styles;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void bottomItemsAndPagesStayInStepWithTheTitle() {
        MainActivity activity = start();
        BottomNavigationView bottom = activity.findViewById(R.id.navigation_bottom);
        ViewPager pager = activity.findViewById(R.id.vp_bottom);
        assertEquals("Home", title(activity));

        // Selecting a bottom item turns the pager to the matching page, here index 3.
        bottom.setSelectedItemId(R.id.nav_bottom_popular);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Popular", title(activity));

        // Turning the pager selects the matching bottom item, the reverse direction.
        pager.setCurrentItem(4);
        assertEquals(R.id.nav_bottom_rated, bottom.getSelectedItemId());
        assertEquals("Rated", title(activity));
    }

    @Test
    public void drawerOpensTheGifPagesAndTheFirstLoads() throws Exception {
        MainActivity activity = start();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item as if it had been tapped.
        navigation.getMenu().performIdentifierAction(R.id.nav_gifs, 0);
        waitFor(() -> activity.findViewById(R.id.vp_gif) != null);
        assertEquals("GIFs", title(activity));
        // More than 6 items means a second page was fetched, since the server answers in pages of
        // 6.
        waitFor(() -> count(list(page(activity, 0).getView(), R.id.rv_wall)) > 6);
    }
}
