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
import com.sysaria.adapter.AdapterGIF;
import com.sysaria.asyncTask.LoadGIFs;
import com.sysaria.interfaces.FavoriteClickListener;
import com.sysaria.interfaces.ItemClickListener;
import com.sysaria.interfaces.LoadListener;
import com.sysaria.items.ItemGIF;
import com.sysaria.styles.GIFsDetailsActivity;
import com.sysaria.styles.R;
import com.sysaria.utils.Constants;
import com.sysaria.utils.DBHelper;
import com.sysaria.utils.EndlessRecyclerViewScrollListener;
import com.sysaria.utils.Methods;

import java.util.ArrayList;

import okhttp3.aa;

public class WallpaperFragment extends androidx.fragment.app.d {

    private Boolean loadingMore = false, loadRequested = false, isVisibleToUser = false;
    private int sortType, page = 1, columnCount = 0;
    private AdapterGIF adapter;
    private DBHelper database;
    private Methods apiClient;
    private ArrayList<ItemGIF> items;
    private ArrayList<ItemGIF> allWallpapers;
    private GridLayoutManager layoutManager;
    public static Boolean endReached = false;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private RelativeLayout colorsLayout;

    static WallpaperFragment newInstance(int position) {
        WallpaperFragment f = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.g(args);
        return f;
    }

    @Override
    public void G() {
        // The adapter is null if no data was ever set.
        if (adapter != null) {
            adapter.destroyNativeAds();
        }
        super.G();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // columnCount stays 0 when both ad flags are off. The placeholder code is only reached
        // when one of them is on.
        if (Constants.showNativeAds) {
            columnCount = Constants.nativeAdInterval;
        } else if (Constants.showSecondaryNativeAds) {
            columnCount = Constants.secondaryNativeAdInterval;
        }
        sortType = k().getInt("pos");

        ItemClickListener onclick = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String from) {
                // Adapter positions include the null placeholders, so the position is mapped to an
                // index in allWallpapers before it is passed on.
                int pos = adapter.getRealPosition(position, allWallpapers);

                Intent intent_wall = new Intent(p(), GIFsDetailsActivity.class);
                intent_wall.putExtra("pos", pos);
                // The shared gifList is replaced with this tab's items, so the "pos" extra indexes
                // into this list.
                Constants.gifList.clear();
                Constants.gifList.addAll(allWallpapers);
                a(intent_wall);
            }
        };

        database = new DBHelper(p());
        apiClient = new Methods(p(), onclick);
        items = new ArrayList<>();
        allWallpapers = new ArrayList<>();

        colorsLayout = (RelativeLayout) view.findViewById(R.id.layout_colors);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_wall);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_wall);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_wall);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);


        colorsLayout.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(p(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // regular items take one cell, footer and special view types take the full row
                return (adapter.getItemViewType(position) < 1000 && !adapter.isFooter(position)) ? 1 : layoutManager.b();
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.a(new EndlessRecyclerViewScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The flag makes setupAdapter refresh the existing adapter instead of
                            // replacing it.
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 500);
                } else {
                    adapter.hideFooter();
                }
            }
        });

        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = layoutManager.o();


                // The button shows only once the first visible position is past 6.
                if (firstVisibleItem > 6) {
                    fab.b();
                } else {
                    fab.c();
                }

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                recyclerView.c(0);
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
        // Later pages append to the same items list, so only a notify is needed. A new adapter is
        // built only for a load that is not a scroll continuation.
        if (!loadingMore) {
            adapter = new AdapterGIF(p(), items, new FavoriteClickListener() {
                @Override
                public void onFavoriteClick(int position) {
                    apiClient.handleItemClick(position, "");
                }
            });

            b.a.a.a.a_2 animAdapter = new b.a.a.a.b_2(adapter);
            animAdapter.a(true);
            animAdapter.d(500);
            animAdapter.a(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animAdapter);

            updateEmptyState();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadWallpapers() {

        if (apiClient.isNetworkAvailable()) {

            aa request = null;

            // The tab position picks the list. Any value other than 0, 1 or 2 leaves request null.
            if (sortType == 0) {
                request = apiClient.getAPIRequest("get_latest_gif", page, "", "", "", "", "", "", "", "", "", "", "", "");
            } else if (sortType == 1) {
                request = apiClient.getAPIRequest("get_gif_wallpaper_most_viewed", page, "", "", "", "", "", "", "", "", "", "", "", "");
            } else if (sortType == 2) {
                request = apiClient.getAPIRequest("get_gif_wallpaper_most_rated", page, "", "", "", "", "", "", "", "", "", "", "", "");
            }

            new LoadGIFs(new LoadListener() {
                @Override
                public void onLoadStart() {
                    //SHOW PROGRESS WHILE LOADING
                    if (items.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadComplete(String success, String code, String msg, ArrayList<ItemGIF> items_wall, int total) {
                    // The result can arrive after p() returns null, and then nothing is touched.
                    if (p() != null) {

                        if (success.equals("1")) {
                            // On code "-1" nothing is added and page is not advanced, so the same
                            // page is requested again.
                            if (code.equals("-1")) {
                                apiClient.showErrorDialog(a(R.string.error_unauth_access), msg);
                            } else {
                                if (items_wall.size() != 0) {
                                    for (int i = 0; i < items_wall.size(); i++) {
                                        items.add(items_wall.get(i));
                                        if (Constants.showNativeAds || Constants.showSecondaryNativeAds) {
                                            int res = items.lastIndexOf(null);

                                            // ADD EMPTY PLACEHOLDER INTO LIST
                                            if (((items.size() - (res + 1)) % columnCount == 0)) {
                                                // No placeholder is appended after the last item of
                                                // a batch when allWallpapers.size() equals total.
                                                if (!((items_wall.size() - 1 == i) && (allWallpapers.size() == total))) {
                                                items.add(null);
                                            }
                                        }
                                    }
                                    }
                                    // allWallpapers holds only real items, never null
                                    // placeholders, so it can be passed to detail screens and
                                    // position mapping.
                                    allWallpapers.addAll(items_wall);
                                    // The page advances only after a non-empty batch.
                                    page++;

                                    //SET DATA TO ADAPTER
                                    setupAdapter();

                                } else {
                                    // An empty batch ends paging. endReached is static, so it is
                                    // shared by every instance.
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
            items = database.getGIFs();
            setupAdapter();
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateEmptyState() {
        //IF DATA NOT FOUND SHOW EMPTY TEXTVIEW MESSAGE
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void e(boolean visible) {

        isVisibleToUser = visible;

        //LOAD DATA OF THIS TAB FIRST TIME
        if (visible && x() && !loadRequested) {
            loadWallpapers();
            loadRequested = true;
        }

        super.e(visible);
    }
}
