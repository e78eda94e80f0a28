/*
 * Reuses SearchWallActivity's frame and setup, but puts a WallpaperFragment at position 3 there in
 * place of the wallpaper search list.
 */
package com.sysaria.styles;

import androidx.fragment.app.Fragment;

import com.sysaria.fragments.WallpaperFragment;

/**
 * The GIFs matching AppState.searchQuery, in WallpaperFragment's grid at its search position.
 */
public class SearchGIFActivity extends SearchWallActivity {

    @Override
    protected Fragment createList() {
        Fragment list = WallpaperFragment.newInstance(3);
        // It loads once it is told it is shown, as a pager tells its pages.
        list.setUserVisibleHint(true);
        return list;
    }
}
