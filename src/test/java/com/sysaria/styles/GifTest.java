/*
 * Drives the GIF section end to end against the test server: paging with ad slots, mapping taps
 * back to gifList, liking a GIF and seeing it online and offline, and searching. Each test opens
 * the section from the navigation drawer and picks a ViewPager page. Page 0 lists the latest GIFs
 * and page 3 the favourites. Assertions go through AppState.gifList and the pos extra of the
 * started intent.
 */
package com.sysaria.styles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sysaria.adapter.WallpaperAdapter;
import com.sysaria.items.Wallpaper;
import com.sysaria.utils.AppState;
import com.sysaria.utils.DataStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GifTest extends AppTest {

    private static MainActivity startOnGifPage(int index) throws InterruptedException {
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gifs, 0);
        waitFor(() -> activity.findViewById(R.id.vp_gif) != null);
        ((ViewPager) activity.findViewById(R.id.vp_gif)).setCurrentItem(index);
        return activity;
    }

    @Test
    public void gifPagePagesWithAdSlotsAndMapsTapsPastThem() throws Exception {
        MainActivity activity = startOnGifPage(0);
        RecyclerView gifs = list(page(activity, 0).getView(), R.id.rv_wall);
        // 10 GIFs in pages of 6: an ad slot after the sixth, and the footer gone at the end
        waitFor(() -> count(gifs) == 11);
        // The list's adapter is wrapped by an animation adapter. Unwrapping it reaches the view
        // types, where ad slots use 1000 and above.
        WallpaperAdapter adapter = (WallpaperAdapter) ((jp.wasabeef.recyclerview.adapters.AnimationAdapter) gifs.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 11; i++) {
            assertEquals(i == 6, adapter.getItemViewType(i) >= 1000);
        }
        // Position 7 is the item just after the ad slot. The pos extra must leave the slot out, so
        // it points at gifList index 6.
        item(gifs, 7).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GIFsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // newest first: g10 ... g5, ad, g4 "Campfire"
        assertEquals("Campfire", AppState.gifList.get(intent.getIntExtra("pos", -1)).getTitle());
        // the end of one page's list does not end another's
        ((ViewPager) activity.findViewById(R.id.vp_gif)).setCurrentItem(1);
        // Page 1 must still load its second page after page 0 has reached its end.
        waitFor(() -> count(list(page(activity, 1).getView(), R.id.rv_wall)) == 11);
    }

    @Test
    public void likedGifShowsOnTheFavouritesPageOnlineAndOffline() throws Exception {
        MainActivity before = startOnGifPage(3);
        // The store holds no favourite GIF yet, so the favourites page shows its empty text.
        waitFor(() -> page(before, 3).getView().findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);

        // Putting one GIF in gifList gives the details screen, started with an empty intent, only
        // that GIF to show.
        AppState.gifList.clear();
        AppState.gifList.add(new Wallpaper(new JSONObject().put("id", "g3").put("image", "wave.gif").put("title", "Ocean waves")));
        GIFsDetailsActivity details = Robolectric.buildActivity(GIFsDetailsActivity.class, new Intent()).setup().get();
        details.findViewById(R.id.button_details_fav).performClick();
        assertTrue(new DataStore(details).isFavouriteGif("g3"));

        MainActivity online = startOnGifPage(3);
        waitFor(() -> count(list(page(online, 3).getView(), R.id.rv_wall)) == 1);
        // Once offline, the favourites page can fill only from the DataStore gifs table.
        goOffline();
        MainActivity offline = startOnGifPage(3);
        RecyclerView stored = list(page(offline, 3).getView(), R.id.rv_wall);
        waitFor(() -> count(stored) == 1);
        // the latest page shows them offline too
        for (RecyclerView list : new RecyclerView[]{stored, list(page(offline, 0).getView(), R.id.rv_wall)}) {
            // gifList is cleared first, to prove that the tap itself fills it again.
            AppState.gifList.clear();
            item(list, 0).performClick();
            assertEquals("Ocean waves", AppState.gifList.get(shadowOf(offline).getNextStartedActivity().getIntExtra("pos", -1)).getTitle());
        }
    }

    @Test
    public void searchFromTheFavouritesPageListsMatchingGifs() throws Exception {
        MainActivity activity = startOnGifPage(3);
        searchView(activity).setQuery("cat", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchGIFActivity.class.getName(), intent.getComponent().getClassName());
        SearchGIFActivity search = Robolectric.buildActivity(SearchGIFActivity.class, intent).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_wall);
        waitFor(() -> count(results) == 3);
        for (int i = 0; i < 3; i++) {
            item(results, i).performClick();
            // Three results stay below the ad interval of 6, so list position i is gifList index
            // i.
            assertTrue(AppState.gifList.get(i).getTitle().toLowerCase().contains("cat"));
        }
    }
}
