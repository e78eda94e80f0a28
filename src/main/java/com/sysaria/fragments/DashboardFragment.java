/*
 * Hosts five pages in a ViewPager under a bottom navigation bar and keeps the two in step. Tapping
 * a navigation item moves the pager to the matching page and sets the action bar title. Swiping to
 * a page selects the matching navigation item. The pager and the bar are kept in static fields
 * that are replaced on each onCreateView. The pages are created by an inner adapter on the child
 * fragment manager.
 */
package com.sysaria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sysaria.styles.MainActivity;
import com.sysaria.styles.R;
import com.sysaria.utils.ApiClient;

public class DashboardFragment extends Fragment {

    /**
     * Static, so other classes can reach it without a reference to this fragment. Each new view
     * overwrites it.
     */
    public static BottomNavigationView bottomNavigation;

    public static ViewPager viewPager;

    private FragmentManager fragmentManager;

    private ApiClient dialogHelper;

    /**
     * Both the page and title handling need a MainActivity host with a support action bar.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView
            .OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // Maps each navigation id to a page index from 0 to 4 and a title string. Returning
            // true marks the item as selected; an unknown id returns false and leaves the
            // selection unchanged.
            switch (menuItem.getItemId()) {
                case R.id.nav_bottom_home:
                    viewPager.setCurrentItem(0);
                    ((MainActivity) getActivity()).getSupportActionBar()
                            .setTitle(getString(R.string.home));
                    return true;
                case R.id.nav_bottom_latest:
                    viewPager.setCurrentItem(1);
                    ((MainActivity) getActivity()).getSupportActionBar()
                            .setTitle(getString(R.string.latest));
                    return true;
                case R.id.nav_bottom_cat:
                    viewPager.setCurrentItem(2);
                    ((MainActivity) getActivity()).getSupportActionBar()
                            .setTitle(getString(R.string.categories));
                    return true;
                case R.id.nav_bottom_popular:
                    viewPager.setCurrentItem(3);
                    ((MainActivity) getActivity()).getSupportActionBar()
                            .setTitle(getString(R.string.popular));
                    return true;
                case R.id.nav_bottom_rated:
                    viewPager.setCurrentItem(4);
                    ((MainActivity) getActivity()).getSupportActionBar()
                            .setTitle(getString(R.string.rated));
                    return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        dialogHelper = new ApiClient(getActivity());
        fragmentManager = getFragmentManager();
        // The pages use the child fragment manager, so they are nested in this fragment.
        // CategoriesFragment relies on this, because it calls getParentFragment() to hide this
        // fragment and to reach the outer manager.
        DashboardPagerAdapter dashPagerAdapter = new DashboardPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.vp_bottom);
        viewPager.setAdapter(dashPagerAdapter);
        // With five pages, a limit of 5 keeps all the other pages alive while one is shown.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // setSelectedItemId acts like a tap, so the navigation listener also runs, which
                // sets the title for pages reached by swiping.
                switch (position) {
                    case 0:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_home);
                        break;
                    case 1:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_latest);
                        break;
                    case 2:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_cat);
                        break;
                    case 3:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_popular);
                        break;
                    case 4:
                        bottomNavigation.setSelectedItemId(R.id.nav_bottom_rated);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Assigned after the page listener is attached. The listener reads this field only when a
        // page is selected, which happens after this method returns.
        bottomNavigation = (BottomNavigationView) view.findViewById(R.id.navigation_bottom);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The single-argument constructor keeps the pager calling setUserVisibleHint on its pages. The
     * page fragments use that call to start their first load.
     */
    public class DashboardPagerAdapter extends FragmentStatePagerAdapter {

        DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // The index order must match the navigation ids used in both listeners above.
            switch (index) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return WallListFragment.newInstance(0);
                case 2:
                    return new CategoriesFragment();
                case 3:
                    return WallListFragment.newInstance(1);
                case 4:
                    return WallListFragment.newInstance(2);
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem and in the navigation switch.
            return 5;
        }
    }
}
