/*
 * Shows a paged three-column grid of GIF items, fetched with the "get_check_favorite" request
 * together with the favourite ids from DataStore. Two lists are kept. wallpapers holds only the
 * real items, and displayItems holds the same items plus null slots for native ads and feeds the
 * adapter. The first page loads 500 ms after the page becomes visible. Later pages load one second
 * after the endless scroll listener fires. A tap maps the grid position back into wallpapers and
 * opens GIFsDetailsActivity with the list passed through AppState. Offline, the cached favourite
 * GIFs are shown once and paging stops.
 */
package com.sysaria.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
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
import com.sysaria.styles.SearchGIFActivity;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.AppState;
import com.sysaria.utils.DataStore;
import com.sysaria.utils.EndlessScrollListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class WallpapersFragment extends Fragment {

    /**
     * Real items only, in load order. It is used for tap indexes and for the comparison with the
     * server total.
     */
    private ArrayList<Wallpaper> wallpapers;

    /**
     * The adapter's data: every real item, plus a null wherever an ad slot is inserted.
     */
    private ArrayList<Wallpaper> displayItems;

    private RecyclerView recyclerView;

    private WallpaperAdapter adapter;

    private GridLayoutManager layoutManager;

    private CircularProgressBar loadingBar;

    private ApiClient apiClient;

    private SearchView searchView;

    private DataStore wallpaperCache;

    /**
     * The number of real items between ad slots. It stays 0 unless one of the ad flags is set in
     * onCreateView.
     */
    private int adInterval = 0;

    private Boolean initialLoadQueued = false;

    /**
     * The next page to request. It is sent with the request and advanced after each non-empty
     * page.
     */
    private int page = 1;

    /**
     * Set when a page comes back empty, or after an offline load. From then on, scrolling to the
     * end only hides the footer.
     */
    private Boolean noMorePages = false;

    /**
     * Set true when the endless scroll listener fires, so refreshAdapter notifies the existing
     * adapter instead of building a new one. It goes back to false only when a new view is
     * created.
     */
    private Boolean loadingMore = false;

    private TextView emptyView;

    private FloatingActionButton fab;

    /**
     * Stores the given position under the "pos" argument.
     */
    static WallpapersFragment newInstance(int position) {
        WallpapersFragment f = new WallpapersFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDestroy() {
        // Releases the adapter's resources. The adapter stays null if no load ever built one.
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }

    private void updateEmptyState() {
        if (displayItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // When both ad flags are set, the native ad interval wins.
        if (AppState.showNativeAds) {
            adInterval = AppState.nativeAdInterval;
        } else if (AppState.showAltNativeAds) {
            adInterval = AppState.altNativeAdInterval;
        }

        ItemClickListener itemListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String from) {
                // getRealPosition converts a grid position that counts ad slots into an index in
                // wallpapers. The whole list is copied into AppState.gifList so the details screen
                // can open at that index.
                int pos = adapter.getRealPosition(position, wallpapers);
                Intent detailsIntent = new Intent(getActivity(), GIFsDetailsActivity.class);
                detailsIntent.putExtra("pos", pos);
                AppState.gifList.clear();
                AppState.gifList.addAll(wallpapers);
                startActivity(detailsIntent);
            }
        };

        wallpaperCache = new DataStore(getActivity());
        apiClient = new ApiClient(getActivity(), itemListener);

        displayItems = new ArrayList<>();
        wallpapers = new ArrayList<>();
        // A new view starts the list over from the first page.
        page = 1;
        loadingMore = noMorePages = false;

        RelativeLayout colorLayout = (RelativeLayout) view.findViewById(R.id.layout_colors);
        colorLayout.setVisibility(View.GONE);

        loadingBar = (CircularProgressBar) view.findViewById(R.id.pb_wall);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_wall);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_wall);
        // The grid's own size does not depend on its contents, so item changes do not trigger a
        // re-layout of the RecyclerView.
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        // GridLayoutManager asks this for every position, so an adapter must already be set when
        // layout runs.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions where adapter.getItemViewType is 1000 or more, and the footer, take
                // layoutManager.getSpanCount() spans; all others take one of the 3 columns.
                return adapter.getItemViewType(position) < 1000 && !adapter.isFooter(position) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!noMorePages) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 1000);
                } else {
                    adapter.hideFooter();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the first visible position is past 6, and a tap scrolls
                // smoothly back to the top.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        setHasOptionsMenu(true);
        // The pager may have made this page current before its view existed.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the existing items first, so the menu holds only the search item inflated next.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query is handed over through the static AppState field, not through the intent.
            AppState.searchQuery = query;
            Intent intent = new Intent(getActivity(), SearchGIFActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    /**
     * Clears initialLoadQueued so a later visible hint can queue another load if the list is still
     * empty. On the first page it builds a new adapter whose taps go through
     * apiClient.performClick to itemListener. On later pages it only notifies the existing
     * adapter.
     */
    private void refreshAdapter() {
        initialLoadQueued = false;
        if (!loadingMore) {
            adapter = new WallpaperAdapter(getActivity(), displayItems, new ActionListener() {
                @Override
                public void onAction(int position) {
                    apiClient.performClick(position, "");
                }
            });
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            recyclerView.setAdapter(animationAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
        loadingBar.setVisibility(View.GONE);
    }

    private void loadWallpapers() {
        if (apiClient.isNetworkAvailable()) {
            String favouriteIds = wallpaperCache.getFavouriteIds();
            ApiTask task = new ApiTask(new LoadCallback() {
                @Override
                public void onLoadStart() {
                    // The progress bar shows only for the first page; later pages appear below the
                    // items already shown.
                    if (displayItems.size() == 0) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadComplete(String success, String code, String message, ArrayList<Wallpaper> wallItems, int total) {
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            if (code.equals("-1")) {
                                apiClient.showErrorDialog(getString(R.string.error_unauth_access), message);
                            } else {
                                // A non-empty page is appended. wallpapers is filled before the
                                // loop, so inside the loop its size already counts this page.
                                if (wallItems.size() != 0) {
                                    wallpapers.addAll(wallItems);
                                    for (int i = 0; i < wallItems.size(); i++) {
                                        displayItems.add(wallItems.get(i));
                                        // A null placeholder follows every adInterval items, but not the very last item
                                        if (AppState.showNativeAds || AppState.showAltNativeAds) {
                                            // Counts the real items since the last null. With
                                            // adInterval 3 and a total of 7 items in one page, the
                                            // list becomes a b c null d e f null g. After g, diff
                                            // is 1, so no slot is added. With a total of 6, the
                                            // null after f is skipped, because f is the last item
                                            // and wallpapers already matches the total.
                                            int index = displayItems.lastIndexOf(null);
                                            int diff = displayItems.size() - (index + 1);
                                            if (diff % adInterval == 0) {
                                                if ((wallItems.size() - 1 != i) || (wallpapers.size() != total)) {
                                                    displayItems.add(null);
                                                }
                                            }
                                        }
                                    }
                                    // Advances only after a non-empty page, so a failed request
                                    // retries the same page on the next scroll.
                                    page = page + 1;
                                    refreshAdapter();
                                } else {
                                    // An empty page ends paging. The catch stops a failing
                                    // hideFooter call, such as when no adapter exists yet, from
                                    // skipping the empty-state update.
                                    noMorePages = true;
                                    try {
                                        adapter.hideFooter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyState();
                                }
                            }
                        } else {
                            // A success value other than "1" leaves both lists unchanged and only
                            // refreshes the empty state.
                            updateEmptyState();
                        }
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            }, apiClient.getApiRequest("get_check_favorite", page, "", "gif", "", "", favouriteIds, "", "", "", "", ""
                    , "", ""));
            task.execute();
        } else {
            // Replaces displayItems with the cached favourites, adds no ad slots, and stops
            // further paging. Taps are mapped into wallpapers, so it gets the same items.
            displayItems = wallpaperCache.getFavouriteGifs();
            wallpapers.addAll(displayItems);
            refreshAdapter();
            noMorePages = true;
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads 500 ms after becoming visible, and only while nothing is shown. initialLoadQueued
        // prevents a second queued load until refreshAdapter clears it. Before the view exists
        // there is no list, and onCreateView asks again.
        if (isVisibleToUser && displayItems != null) {
            if (displayItems.size() == 0) {
                if (!initialLoadQueued) {
                    initialLoadQueued = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadWallpapers();
                        }
                    }, 500);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
