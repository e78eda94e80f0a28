/*
 * Builds the home screen of a wallpaper browser: a featured carousel, horizontal rows of recent,
 * latest and popular wallpapers and categories, a wall-type toggle button and a search action.
 * onCreateView resolves the wall type (Portrait, Landscape or Square) from the orientation flags
 * in AppState and the saved preference. It then sizes the carousel and calls loadHomeData, which
 * fills the lists from a HomeLoadTask when the network is up or from DataStore otherwise, and ends
 * in bindAdapters. Taps in any row reach one ItemClickListener, which either hands the chosen list
 * to WallPaperDetailsActivity through AppState.detailWallList or opens a CategoryFragment. The
 * toggle button cycles the saved type, resizes the views and reloads everything for the new type.
 */
package com.sysaria.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysaria.adapter.CategoryAdapter;
import com.sysaria.adapters.WallAdapter;
import com.sysaria.interfaces.ActionListener;
import com.sysaria.interfaces.HomeLoadListener;
import com.sysaria.interfaces.ItemClickListener;
import com.sysaria.items.Badge;
import com.sysaria.items.Category;
import com.sysaria.items.Wallpaper2;
import com.sysaria.styles.MainActivity;
import com.sysaria.styles.R;
import com.sysaria.styles.SearchWallActivity;
import com.sysaria.styles.WallPaperDetailsActivity;
import com.sysaria.tasks.HomeLoadTask;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.AppState;
import com.sysaria.utils.DataStore;
import com.sysaria.utils.ItemClickHelper;
import com.sysaria.utils.OrientationPrefs;
import com.like.LikeButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class HomeFragment extends androidx.fragment.app.Fragment {

    private DataStore dataStore;
    private OrientationPrefs prefs;
    private ApiClient helper;
    private RecyclerView recentRecycler, latestRecycler, popularRecycler, categoryRecycler;
    private EnchantedViewPager featuredPager;
    /**
     * These are the lists that the adapters and the carousel read. The online path clears and
     * refills these same objects, while the offline path replaces them with new lists from
     * DataStore.
     */
    private ArrayList<Wallpaper2> featuredList, recentList, latestList, popularList;
    private ArrayList<Category> categoryList;
    private Button recentAllButton, latestAllButton, popularAllButton, categoryAllButton;
    private LinearLayout recentSection, latestSection, popularSection, categorySection;
    private CircularProgressBar progressBar;
    private LinearLayout mainLayout;
    private FloatingActionButton wallTypeFab;
    private ShowcaseView showcaseView;
    private View popularDivider, latestDivider, recentDivider;
    /**
     * Set in onCreateView; true when at most one orientation is enabled, which hides the toggle
     * button and suppresses its hint in bindAdapters.
     */
    private Boolean singleOrientation = false;
    private WallAdapter recentAdapter, latestAdapter, popularAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Created on the first bind and reused afterwards, so later loads only notify it.
     */
    private HomePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        dataStore = new DataStore(getActivity());
        // The database is initialised before loadHomeData or the carousel pages query it.
        dataStore.initDatabase();
        prefs = new OrientationPrefs(getActivity());

        // One listener serves every row, told apart by the from tag: "featured", "recent",
        // "latest" and "popular" copy that list into AppState.detailWallList and open
        // WallPaperDetailsActivity at pos, "cat" opens a category, and any other tag does nothing.
        helper = new ApiClient(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(int pos, String from) {
                dismissShowcase();
                Intent intent;
                switch (from) {
                    case "featured":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        // The shared detail list is cleared and refilled with the elements, so a
                        // later clear of featuredList here does not empty what the detail screen
                        // was given.
                        AppState.detailWallList.clear();
                        AppState.detailWallList.addAll(featuredList);
                        break;
                    case "recent":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppState.detailWallList.clear();
                        AppState.detailWallList.addAll(recentList);
                        break;
                    case "latest":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppState.detailWallList.clear();
                        AppState.detailWallList.addAll(latestList);
                        break;
                    case "popular":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppState.detailWallList.clear();
                        AppState.detailWallList.addAll(popularList);
                        break;
                    case "cat":
                        // Pushes the category over the parent fragment: the parent is hidden, the
                        // category is added to R.id.frame_layout, and a back-stack entry named
                        // after the category lets Back return. getParentFragment() is
                        // dereferenced, so this fragment must be hosted as a child fragment.
                        CategoryFragment categoryFragment = new CategoryFragment();
                        Bundle b = new Bundle();
                        b.putString("cid", categoryList.get(pos).getId());
                        b.putString("cname", categoryList.get(pos).getName());
                        b.putString("from", "");
                        categoryFragment.setArguments(b);
                        FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
                        transaction.hide(getParentFragment());
                        transaction.add(R.id.frame_layout, categoryFragment, categoryList.get(pos).getName());
                        transaction.addToBackStack(categoryList.get(pos).getName());
                        transaction.commit();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categoryList.get(pos).getName());
                        // Returns instead of breaking because no detail intent is built for
                        // categories.
                        return;
                    default:
                        return;
                }
                intent.putExtra("pos", pos);
                intent.putExtra("page", 0);
                startActivity(intent);
            }
        });
        // The query is handed over through the shared AppState.searchText, not an intent extra.
        // onQueryTextChange returns false so typing keeps the SearchView's default handling. The
        // listener is created here and attached in onCreateOptionsMenu.
        queryListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                AppState.searchText = query;
                Intent intent = new Intent(getActivity(), SearchWallActivity.class);
                startActivity(intent);
                return true;
            }
        };
        featuredList = new ArrayList<>();
        recentList = new ArrayList<>();
        latestList = new ArrayList<>();
        popularList = new ArrayList<>();
        categoryList = new ArrayList<>();

        wallTypeFab = (FloatingActionButton) view.findViewById(R.id.fab_wallType);
        // type stays empty only if no orientation flag is true; it is still saved,
        // updateWallTypeIcon then leaves the icon unchanged and applyLayoutSizes falls back to
        // portrait sizes.
        String type = "";
        // Portrait plus at least one other orientation keeps the saved type if it is enabled, and
        // else falls back to Portrait.
        if ((AppState.isPortrait && AppState.isLandscape && AppState.isSquare) || (AppState.isPortrait && AppState.isLandscape) || (AppState.isPortrait && AppState.isSquare)) {
            singleOrientation = false;
            type = prefs.getWallType();
            // Example: Portrait and Square are enabled and the saved type is "Landscape". The
            // first test fails because Landscape is off, the second because the type is not
            // Square, so type becomes "Portrait".
            if (!(type.equals("Landscape") && AppState.isLandscape) && !(type.equals("Square") && AppState.isSquare)) {
                type = "Portrait";
            }
        } else if (AppState.isSquare && AppState.isLandscape) {
            singleOrientation = false;
            if (prefs.getWallType().equals("Portrait")) {
                type = "Landscape";
            } else {
                type = prefs.getWallType();
            }
        } else {
            // Zero or one flag is set: the only enabled type wins and the toggle is hidden.
            singleOrientation = true;
            if (AppState.isPortrait) {
                type = "Portrait";
            } else if (AppState.isLandscape) {
                type = "Landscape";
            } else if (AppState.isSquare) {
                type = "Square";
            }
            wallTypeFab.setVisibility(View.GONE);
        }
        // The resolved type is written back before anything reads prefs.getWallType(), which
        // applyLayoutSizes, loadHomeData and the adapters all do.
        prefs.setWallType(type);
        updateWallTypeIcon();
        // Cycles Portrait to Landscape to Square to Portrait, skipping types that are off. For
        // example, a saved "Landscape" with Square off and Portrait on gives "Portrait". If no
        // other type is enabled, the value stays.
        wallTypeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets needsLoad on the fragments at dashboard pages 1, 3 and 4 (WallListFragment)
                // and 2 (CategoriesFragment), using instantiateItem to reach each page's fragment.
                // Any failure, such as a null pager or a different fragment class, is printed and
                // the toggle carries on.
                try {
                    ((WallListFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 1)).needsLoad = true;
                    ((WallListFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 3)).needsLoad = true;
                    ((WallListFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 4)).needsLoad = true;
                    ((CategoriesFragment) DashboardFragment.viewPager.getAdapter().instantiateItem(DashboardFragment.viewPager, 2)).needsLoad = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissShowcase();
                switch (prefs.getWallType()) {
                    case "Portrait":
                        if (AppState.isLandscape) {
                            prefs.setWallType("Landscape");
                        } else if (AppState.isSquare) {
                            prefs.setWallType("Square");
                        }
                        break;
                    case "Landscape":
                        if (AppState.isSquare) {
                            prefs.setWallType("Square");
                        } else if (AppState.isPortrait) {
                            prefs.setWallType("Portrait");
                        }
                        break;
                    case "Square":
                        if (AppState.isPortrait) {
                            prefs.setWallType("Portrait");
                        } else if (AppState.isLandscape) {
                            prefs.setWallType("Landscape");
                        }
                        break;
                }
                // Order matters: the icon and sizes follow the new type before the reload fetches
                // data for it.
                updateWallTypeIcon();
                applyLayoutSizes();
                loadHomeData();
            }
        });

        recentSection = (LinearLayout) view.findViewById(R.id.ll_recent);
        latestSection = (LinearLayout) view.findViewById(R.id.ll_latest);
        popularSection = (LinearLayout) view.findViewById(R.id.ll_popular);
        categorySection = (LinearLayout) view.findViewById(R.id.ll_cat);

        categoryAllButton = (Button) view.findViewById(R.id.button_cat_all);
        recentAllButton = (Button) view.findViewById(R.id.button_recent_all);
        latestAllButton = (Button) view.findViewById(R.id.button_latest_all);
        popularAllButton = (Button) view.findViewById(R.id.button_popular_all);

        recentDivider = view.findViewById(R.id.view_recent);
        latestDivider = view.findViewById(R.id.view_latest);
        popularDivider = view.findViewById(R.id.view_popular);

        LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.ll_adView1);
        helper.showBannerAd(adLayout);

        //RecyclerView
        recentRecycler = (RecyclerView) view.findViewById(R.id.rv_home_recent);
        // Each row gets its own LinearLayoutManager because a layout manager can be attached to
        // only one RecyclerView. setHasFixedSize declares that content changes do not resize the
        // RecyclerView itself.
        recentRecycler.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecycler.setLayoutManager(llm);

        latestRecycler = (RecyclerView) view.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(llm);

        popularRecycler = (RecyclerView) view.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(llm);

        categoryRecycler = (RecyclerView) view.findViewById(R.id.rv_home_cat);
        categoryRecycler.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(llm);

        mainLayout = (LinearLayout) view.findViewById(R.id.ll_main_home);
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_home);

        AppState.homeFlag = false;

        // Recent has no dashboard page, so its "all" button pushes a RecentFragment with pos
        // WallListFragment.RECENT over the parent fragment, in the same way a category is opened.
        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentFragment recentFragment = new RecentFragment();

                Bundle b = new Bundle();
                b.putInt("pos", WallListFragment.RECENT);
                recentFragment.setArguments(b);

                FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
                transaction.hide(getParentFragment());
                transaction.add(R.id.frame_layout, recentFragment, getString(R.string.recent_wallpaper));
                transaction.addToBackStack(getString(R.string.recent_wallpaper));
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });

        // Latest, popular and categories live in the dashboard pager at pages 1, 3 and 2. These
        // buttons switch pages and set the title, and do nothing when the pager is null.
        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(1);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(3);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        categoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(2);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Category taps go through helper.performClick so they share the "cat" branch above.
        categoryRecycler.addOnItemTouchListener(new ItemClickHelper(getActivity(), new ItemClickHelper.ClickCallback() {
            @Override
            public void onItemClick(View view, int pos) {
                helper.performClick(pos, "cat");
            }
        }));

        //ViewPager
        featuredPager = (EnchantedViewPager) view.findViewById(R.id.infinitViewPager);
        // The scale and alpha settings are made before applyLayoutSizes gives the pager its height
        // and bindAdapters gives it an adapter.
        featuredPager.useScale();
        featuredPager.removeAlpha();

        // Called only after every view above has been found, because it sets params on
        // featuredPager and on the three dividers.
        applyLayoutSizes();
        loadHomeData();

        // Turns on onCreateOptionsMenu, which needs queryListener from above.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Sizes the featured carousel and the row dividers for the current wall type. Carousel height:
     * Portrait is 55 % of screen height (1920 px gives 1056), Landscape is 30 % (576), and Square
     * is screen width minus 200 px (1080 gives 880). Divider heights are 230, 120 and 160 dp, e.g.
     * 460, 240 and 320 px at density 2.
     */
    private void applyLayoutSizes() {
        Resources r = getResources();
        int portraitHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, r.getDisplayMetrics());
        int landscapeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, r.getDisplayMetrics());
        int squareHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, r.getDisplayMetrics());
        LinearLayout.LayoutParams params;
        int dividerHeight;
        // These branches compare with string resources, while the rest of the class uses the
        // literals "Portrait", "Landscape" and "Square". A value that matches none falls to the
        // last branch, which repeats the portrait sizing.
        if (prefs.getWallType().equals(getString(R.string.portrait))) {
            double height = helper.getScreenHeight();
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.55 * height));
            dividerHeight = portraitHeight;
        } else if (prefs.getWallType().equals(getString(R.string.landscape))) {
            double height = helper.getScreenHeight();
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.3 * height));
            dividerHeight = landscapeHeight;
        } else if (prefs.getWallType().equals(getString(R.string.square))) {
            double width = helper.getScreenWidth();
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (width - 200));
            dividerHeight = squareHeight;
        } else {
            double height = helper.getScreenHeight();
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.55 * height));
            dividerHeight = portraitHeight;
        }
        // The 50 margins here and the 90 divider width below are raw pixels, not dp.
        params.setMargins(0, 50, 0, 50);
        featuredPager.setLayoutParams(params);

        // One LayoutParams object is shared by all three dividers, pinned to the right and end
        // edge of their RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(90, dividerHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        popularDivider.setLayoutParams(lp);
        latestDivider.setLayoutParams(lp);
        recentDivider.setLayoutParams(lp);
    }

    /**
     * Online, a HomeLoadTask is built from a "get_home" request for the current wall type:
     * onLoadStarted empties every list and shows the spinner, and onLoadFinished refills the lists
     * and binds them. Offline, every list is read from DataStore and bound at once, with no
     * spinner.
     */
    private void loadHomeData() {
        if (helper.isNetworkAvailable()) {
            HomeLoadTask dataLoader = new HomeLoadTask(getActivity(), new HomeLoadListener() {
                @Override
                public void onLoadStarted() {
                    // The carousel is notified right after its list is emptied, so it drops its
                    // pages before the spinner replaces the content.
                    AppState.badgeList.clear();
                    featuredList.clear();
                    recentList.clear();
                    latestList.clear();
                    popularList.clear();
                    categoryList.clear();
                    if (pagerAdapter != null)
                        pagerAdapter.notifyDataSetChanged();
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFinished(String success, ArrayList<Wallpaper2> featured, ArrayList<Wallpaper2> latest, ArrayList<Wallpaper2> popular, ArrayList<Category> categories, ArrayList<Badge> badges) {
                    // Results are dropped when getActivity() returns null, so nothing is bound then.
                    if (getActivity() != null) {
                        // The lists are refilled with addAll, so the objects the adapters and
                        // pager already hold stay the same. Recent always comes from the local
                        // store, at most "10" rows for the current type; a failure there leaves
                        // recent empty, which hides its section.
                        featuredList.addAll(featured);
                        latestList.addAll(latest);
                        popularList.addAll(popular);
                        categoryList.addAll(categories);
                        try {
                            recentList.addAll(dataStore.getRecentWallpapers(prefs.getWallType(), "", "10"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Badges go to the shared AppState.badgeList, which onLoadStarted emptied.
                        AppState.badgeList.addAll(badges);
                        bindAdapters();
                    }
                }
            }, helper.getApiRequest("get_home", 0, "", prefs.getWallType(), "", "", "", "", "", "", "", "", "", ""));

            dataLoader.execute();
        } else {
            // Offline, each list field is replaced by a fresh list from DataStore, and
            // bindAdapters then wraps these in new adapters. The carousel's instantiateItem and
            // getCount read the field, so they see the new list.
            recentList = dataStore.getRecentWallpapers(prefs.getWallType(), "", "10");
            featuredList = dataStore.getWallpapers("featured", "", prefs.getWallType(), "");
            latestList = dataStore.getWallpapers("latest", "", prefs.getWallType(), "");
            popularList = dataStore.getWallpapers("latest", "views", prefs.getWallType(), "");
            categoryList = dataStore.getCategories();
            bindAdapters();
        }
    }

    /**
     * New row adapters are built on every call so they wrap the current list objects and wall
     * type. Each is wrapped in an AlphaInAnimationAdapter that fades items in only on first
     * appearance (setFirstOnly), over 500 ms with an overshoot tension of 0.9.
     */
    private void bindAdapters() {
        // The ActionListener routes a tap to the shared item listener with this row's tag.
        recentAdapter = new WallAdapter(getActivity(), prefs.getWallType(), recentList, new ActionListener() {
            @Override
            public void onAction(int pos) {
                helper.performClick(pos, "recent");
            }
        });
        AlphaInAnimationAdapter ria = new AlphaInAnimationAdapter(recentAdapter);
        ria.setFirstOnly(true);
        ria.setDuration(500);
        ria.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(ria);

        latestAdapter = new WallAdapter(getActivity(), prefs.getWallType(), latestList, new ActionListener() {
            @Override
            public void onAction(int pos) {
                helper.performClick(pos, "latest");
            }
        });
        AlphaInAnimationAdapter la = new AlphaInAnimationAdapter(latestAdapter);
        la.setFirstOnly(true);
        la.setDuration(500);
        la.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(la);

        popularAdapter = new WallAdapter(getActivity(), prefs.getWallType(), popularList, new ActionListener() {
            @Override
            public void onAction(int pos) {
                helper.performClick(pos, "popular");
            }
        });
        AlphaInAnimationAdapter pa = new AlphaInAnimationAdapter(popularAdapter);
        pa.setFirstOnly(true);
        pa.setDuration(500);
        pa.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(pa);

        categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        AlphaInAnimationAdapter ca = new AlphaInAnimationAdapter(categoryAdapter);
        ca.setFirstOnly(true);
        ca.setDuration(500);
        ca.setInterpolator(new OvershootInterpolator(.9f));
        categoryRecycler.setAdapter(ca);

        // After the first bind, notifyDataSetChanged combined with getItemPosition returning
        // POSITION_NONE rebuilds every page, and the carousel jumps back to its first page.
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter();
            pagerAdapter.enableCarrousel();
            featuredPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            featuredPager.setCurrentItem(0);
        }

        // Shows the content and hides the spinner, then hides the empty sections.
        updateSectionVisibility();

        // The hint runs only when the toggle is visible, 2000 ms after binding, and each binding
        // schedules a new one.
        if (!singleOrientation) {
            // Hint on the wall type button, one id per current orientation
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may have been left in the 2 s; then there is nothing to hint at.
                    if (getActivity() == null) {
                        return;
                    }
                    ShowcaseView.Builder vtBuilder;
                    String text = "";
                    // The text names the type the toggle would switch to next, following the same
                    // order as its click handler; for example, Portrait with Landscape on hints at
                    // Landscape. singleShot limits each id's hint to a single showing.
                    switch (prefs.getWallType()) {
                        case "Portrait":
                            if (AppState.isLandscape)
                                text = getString(R.string.click_chage_landscape);
                            else if (AppState.isSquare)
                                text = getString(R.string.click_chage_square);
                            vtBuilder = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeFab))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(text)
                                    .hideOnTouchOutside();
                            showcaseView = vtBuilder.singleShot(111L).build();
                            // With its button hidden, the hint is closed by touching outside it,
                            // and its text is forced above the highlighted toggle.
                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                            break;

                        case "Landscape":
                            if (AppState.isSquare)
                                text = getString(R.string.click_chage_square);
                            else if (AppState.isPortrait)
                                text = getString(R.string.click_chage_portrait);
                            vtBuilder = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeFab))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(text)
                                    .hideOnTouchOutside();
                            showcaseView = vtBuilder.singleShot(222L).build();
                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                            break;

                        case "Square":
                            if (AppState.isPortrait)
                                text = getString(R.string.click_chage_portrait);
                            else if (AppState.isLandscape)
                                text = getString(R.string.click_chage_landscape);
                            vtBuilder = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeFab))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(text)
                                    .hideOnTouchOutside();
                            showcaseView = vtBuilder.singleShot(333L).build();
                            showcaseView.hideButton();
                            showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                            break;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Sets the toggle icon for the saved type; any other value, such as the empty type from
     * onCreateView, leaves the previous icon in place.
     */
    private void updateWallTypeIcon() {
        switch (prefs.getWallType()) {
            case "Portrait":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                break;
            case "Landscape":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                break;
            case "Square":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.square));
                break;
        }
    }

    /**
     * Recent needs at least two items to show, so a single item hides it; the other sections and
     * the carousel need at least one.
     */
    private void updateSectionVisibility() {
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (recentList.size() < 2) {
            recentSection.setVisibility(View.GONE);
        } else {
            recentSection.setVisibility(View.VISIBLE);
        }
        if (latestList.size() == 0) {
            latestSection.setVisibility(View.GONE);
        } else {
            latestSection.setVisibility(View.VISIBLE);
        }
        if (popularList.size() == 0) {
            popularSection.setVisibility(View.GONE);
        } else {
            popularSection.setVisibility(View.VISIBLE);
        }
        if (categoryList.size() == 0) {
            categorySection.setVisibility(View.GONE);
        } else {
            categorySection.setVisibility(View.VISIBLE);
        }
        if (featuredList.size() == 0) {
            featuredPager.setVisibility(View.GONE);
        } else {
            featuredPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called before navigating or toggling so that an open hint does not stay over the next
     * screen; errors from the overlay are printed and ignored.
     */
    private void dismissShowcase() {
        try {
            if (showcaseView != null && showcaseView.isShowing()) {
                showcaseView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are removed before the search menu is inflated.
        // COLLAPSE_ACTION_VIEW lets the search field expand from its icon and collapse back.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Assigned in onCreateView before setHasOptionsMenu(true), so it is set by the time the menu
     * is built.
     */
    private SearchView.OnQueryTextListener queryListener;

    /**
     * Backs the featured carousel. instantiateItem and getCount read the outer featuredList field
     * at call time, so pages follow whichever list that field currently holds.
     */
    private class HomePagerAdapter extends com.tiagosantos.enchantedviewpager.EnchantedPagerAdapter {

        private LayoutInflater inflater;

        private HomePagerAdapter() {
            super(featuredList);
            inflater = getLayoutInflater();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int pos) {
            // Builds one page: the favourite state from DataStore, the category name, and an image
            // that Picasso loads from a URL helper builds from the image and the "home" string
            // plus the wall type, with a placeholder shown meanwhile.
            View view = inflater.inflate(R.layout.layout_viewpager_home, collection, false);
            RoundedImageView mainImageView = (RoundedImageView) view.findViewById(R.id.iv_vp_home);
            TextView catText = (TextView) view.findViewById(R.id.tv_pager_cat);
            final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl);

            LikeButton likeButton = (LikeButton) view.findViewById(R.id.button_pager_fav);
            // The heart starts from the stored favourite state. Liking adds the whole wallpaper to
            // the store and unliking removes it by id, each confirmed by a snackbar on the page.
            likeButton.setLiked(dataStore.isFav(featuredList.get(pos).getId()));
            likeButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void liked(LikeButton b) {
                    dataStore.addToFav(featuredList.get(pos));
                    helper.showSnackBar(layout, getActivity().getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton b) {
                    dataStore.removeFav(featuredList.get(pos).getId());
                    helper.showSnackBar(layout, getActivity().getString(R.string.removed_from_fav));
                }
            });

            catText.setText(featuredList.get(pos).getCategoryName());
            Picasso.get()
                    .load(helper.getImageUrl(featuredList.get(pos).getImage(), getString(R.string.home).concat(prefs.getWallType())))
                    .placeholder(R.drawable.placeholder_wall)
                    .into(mainImageView);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is the tapped page, which may be a neighbour of the current one.
                    helper.performClick(pos, "featured");
                }
            });

            // Each page is tagged with this prefix and its position; for example, page 2 gets
            // "ENCHANTED_VIEWPAGER_POSITION2".
            view.setTag("ENCHANTED_VIEWPAGER_POSITION" + pos);
            // The view is both added to the container and returned as the key object, which is why
            // isViewFromObject compares by identity and destroyItem removes it directly.
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int pos, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged recreate all pages, so a refreshed
            // list is never shown through pages built from the old one.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return featuredList.size();
        }
    }
}
