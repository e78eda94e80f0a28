/*
 * Shows one tab of animated wallpapers as a three-column grid and pages through it from the API as
 * the user scrolls. Each page that arrives is appended to two lists: items, which also holds null
 * placeholder slots for ads and is what the grid shows, and allWallpapers, which holds only the
 * real entries. The first load waits until the view exists and the tab has been made visible,
 * whichever of onCreateView and setUserVisibleHint runs second. Further pages come from the
 * endless scroll listener. With no network, the stored favourites are shown once and paging stops.
 */
package com.sysaria.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysaria.adapter.WallpaperAdapter;
import com.sysaria.asynctask.ApiTask;
import com.sysaria.interfaces.ActionListener;
import com.sysaria.interfaces.ItemClickListener;
import com.sysaria.interfaces.LoadCallback;
import com.sysaria.items.Wallpaper;
import com.sysaria.styles.GIFsDetailsActivity;
import com.sysaria.styles.R;
import com.sysaria.utils.AppState;
import com.sysaria.utils.DataStore;
import com.sysaria.utils.EndlessScrollListener;
import com.sysaria.utils.ApiClient;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import okhttp3.RequestBody;

public class WallpaperFragment extends androidx.fragment.app.Fragment {

    /**
     * loadingMore tells setupAdapter whether to build a new adapter or only refresh the existing
     * one. loadRequested keeps the first load from running twice.
     */
    private Boolean loadingMore = false, loadRequested = false, isVisibleToUser = false;
    /**
     * page is the next API page to request. It starts at 1 and rises after each non-empty batch.
     * adInterval is the number of real items between ad placeholders.
     */
    private int sortType, page = 1, adInterval = 0;
    private WallpaperAdapter adapter;
    private DataStore database;
    private ApiClient apiClient;
    /**
     * Holds what the grid shows, with null entries marking ad slots, so its indices differ from
     * those of allWallpapers.
     */
    private ArrayList<Wallpaper> items;
    /**
     * Holds only the real wallpapers received so far. Its size before a batch is added is used
     * against the server's total.
     */
    private ArrayList<Wallpaper> allWallpapers;
    private GridLayoutManager layoutManager;
    /**
     * Set once an empty batch arrives or the offline list is shown. After that, scrolling to the
     * bottom hides the footer instead of loading.
     */
    public Boolean endReached = false;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private RelativeLayout colorsLayout;

    /**
     * The position argument becomes sortType in onCreateView and picks which API list this tab
     * requests.
     */
    public static WallpaperFragment newInstance(int position) {
        WallpaperFragment f = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDestroy() {
        // adapter stays null until setupAdapter first runs, for example when the tab was never
        // shown.
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // adInterval stays 0 when both ad flags are off. The placeholder code is only reached
        // when one of them is on.
        if (AppState.showNativeAds) {
            adInterval = AppState.nativeAdInterval;
        } else if (AppState.showAltNativeAds) {
            adInterval = AppState.altNativeAdInterval;
        }
        sortType = getArguments().getInt("pos");

        ItemClickListener onclick = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String from) {
                // Grid positions count placeholders, so the tapped position is mapped through the
                // adapter against allWallpapers before it is passed to the detail screen.
                int pos = adapter.getRealPosition(position, allWallpapers);

                Intent intent_wall = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent_wall.putExtra("pos", pos);
                // The detail screen gets the index in the "pos" extra and the list in the shared
                // AppState.gifList, which is cleared first so no earlier tab's entries remain.
                AppState.gifList.clear();
                AppState.gifList.addAll(allWallpapers);
                startActivity(intent_wall);
            }
        };

        database = new DataStore(getActivity());
        apiClient = new ApiClient(getActivity(), onclick);
        items = new ArrayList<>();
        allWallpapers = new ArrayList<>();
        // A new view starts the list over from the first page.
        page = 1;
        loadRequested = loadingMore = endReached = false;

        colorsLayout = (RelativeLayout) view.findViewById(R.id.layout_colors);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_wall);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_wall);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_wall);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);


        colorsLayout.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        // With a span count of 3, a wallpaper cell takes 1 column. The footer and view types of
        // 1000 or more take all 3, so ad slots fill a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // regular items take one cell, footer and special view types take the full row
                return (adapter.getItemViewType(position) < 1000 && !adapter.isFooter(position)) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's own page argument is ignored; loadWallpapers uses the field. The
                // 500 ms delay posts the load on the main thread, and loadingMore makes
                // setupAdapter append to the current adapter rather than replace it.
                if (!endReached) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 500);
                } else {
                    adapter.hideFooter();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                // The scroll-to-top button appears once the first visible position is 7 or more
                // and hides again near the top.
                if (firstVisibleItem > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        //LOAD DATA OF THIS TAB FIRST TIME
        if (isVisibleToUser && !loadRequested) {
            loadWallpapers();
            loadRequested = true;
        }

        return view;
    }

    // SET DATA TO THE ADAPTER
    public void setupAdapter() {
        // Only the first load, or an offline load, creates the adapter and wraps it in the
        // scale-in animation. Later pages only notify the existing adapter, so the grid keeps its
        // scroll position.
        if (!loadingMore) {
            adapter = new WallpaperAdapter(getActivity(), items, new ActionListener() {
                @Override
                public void onAction(int position) {
                    apiClient.performClick(position, "");
                }
            });

            AnimationAdapter animAdapter = new ScaleInAnimationAdapter(adapter);
            // Only the first time a position is bound is animated, so scrolling back up does not
            // replay it.
            animAdapter.setFirstOnly(true);
            animAdapter.setDuration(500);
            animAdapter.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animAdapter);

            updateEmptyState();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadWallpapers() {

        if (apiClient.isNetworkAvailable()) {

            RequestBody request = null;

            // The tab position picks the list; 3 is the search. Any other value leaves request null.
            if (sortType == 0) {
                request = apiClient.getApiRequest("get_latest_gif", page, "", "", "", "", "", "", "", "", "", "", "", "");
            } else if (sortType == 1) {
                request = apiClient.getApiRequest("get_gif_wallpaper_most_viewed", page, "", "", "", "", "", "", "", "", "", "", "", "");
            } else if (sortType == 2) {
                request = apiClient.getApiRequest("get_gif_wallpaper_most_rated", page, "", "", "", "", "", "", "", "", "", "", "", "");
            } else if (sortType == 3) {
                request = apiClient.getApiRequest("get_search_gif", page, "", "", "", AppState.searchQuery, "", "", "", "", "", "", "", "");
            }

            // The callbacks run when the task reports back. Every view change happens inside them,
            // not right after execute().
            new ApiTask(new LoadCallback() {
                @Override
                public void onLoadStart() {
                    //SHOW PROGRESS WHILE LOADING
                    if (items.size() == 0) {
                        // The spinner shows only while the list is still empty. Later pages rely
                        // on the adapter's footer instead.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadComplete(String success, String code, String msg, ArrayList<Wallpaper> items_wall, int total) {
                    // The result can arrive after getActivity() returns null, and then nothing is touched.
                    if (getActivity() != null) {

                        if (success.equals("1")) {
                            // A code of -1 inside a success reply means access was refused. The
                            // dialog shows the server message, and nothing is added.
                            if (code.equals("-1")) {
                                apiClient.showErrorDialog(getString(R.string.error_unauth_access), msg);
                            } else {
                                if (items_wall.size() != 0) {
                                    for (int i = 0; i < items_wall.size(); i++) {
                                        items.add(items_wall.get(i));
                                        if (AppState.showNativeAds || AppState.showAltNativeAds) {
                                            // The placeholder test counts real items since the
                                            // last null. For example, with adInterval 6 and no
                                            // null yet, lastAdSlot is -1, and after the sixth item
                                            // size is 6, so 6 - 0 is divisible by 6 and a null
                                            // goes at index 6. Six items later size is 13, and 13
                                            // - 7 = 6 adds the next one.
                                            int lastAdSlot = items.lastIndexOf(null);

                                            // ADD EMPTY PLACEHOLDER INTO LIST
                                            if (((items.size() - (lastAdSlot + 1)) % adInterval == 0)) {
                                                // No placeholder is appended after the last item of
                                                // the batch that brings the list to total.
                                                if (!((items_wall.size() - 1 == i) && (allWallpapers.size() + items_wall.size() == total))) {
                                                items.add(null);
                                            }
                                        }
                                    }
                                    }
                                    // This runs after the loop, so inside the loop
                                    // allWallpapers.size() is still the count before this batch.
                                    // With 20 stored, a batch of 10 and total 30, the last item of
                                    // the batch gets no placeholder.
                                    allWallpapers.addAll(items_wall);
                                    page++;

                                    //SET DATA TO ADAPTER
                                    setupAdapter();

                                } else {
                                    // An empty batch ends paging of this list.
                                    endReached = true;
                                    if (adapter != null) {
                                        adapter.hideFooter();
                                    }
                                    updateEmptyState();
                                }
                            }
                        } else {
                            updateEmptyState();
                        }

                        //HIDE PROGRESS AFTER LOADING
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, request).execute();
        } else {
            // Offline, the list comes from the database in one piece and paging is switched off.
            // It has no placeholders, and taps are mapped into allWallpapers.
            items = database.getFavouriteGifs();
            // Favourites are appended to allWallpapers, but items is replaced wholesale by the
            // database list.
            allWallpapers.addAll(items);
            setupAdapter();
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateEmptyState() {
        //IF DATA NOT FOUND SHOW EMPTY TEXTVIEW MESSAGE
        if (items.size() == 0) {
            // Placeholders count toward items.size() here, though a batch that adds a placeholder
            // also adds real items.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {

        // The hint is stored even before the fragment is attached, so onCreateView can start the
        // first load itself once the view exists.
        isVisibleToUser = visible;

        //LOAD DATA OF THIS TAB FIRST TIME
        if (visible && isAdded() && !loadRequested) {
            loadWallpapers();
            loadRequested = true;
        }

        super.setUserVisibleHint(visible);
    }
}
