/*
 * Hosts a ViewPager of four GIF pages, which a FragmentStatePagerAdapter on the child fragment
 * manager creates on demand and titles from TITLES. Positions 0 to 2 share one fragment class,
 * with the position as its argument; position 3 is the favourites fragment.
 */
package com.sysaria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysaria.styles.R;

/**
 * The GIF pages: latest, most viewed and most rated (WallpaperFragment 0, 1, 2) and the
 * favourites (WallpapersFragment). The pager tells each page when it is shown, which is when it
 * loads.
 */
public class GIFsFragment extends Fragment {

    /**
     * Its length sets the page count, and its order must match the positions in getItem.
     */
    private static final int[] TITLES = {R.string.latest, R.string.popular, R.string.rated, R.string.favourites};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.fragment_gifs, container, false);
        // All pages are kept, so each keeps its list while another is shown.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        // The child fragment manager makes the pages belong to this fragment, so they are removed
        // when it is replaced.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position < 3 ? WallpaperFragment.newInstance(position) : WallpapersFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        return viewPager;
    }
}
