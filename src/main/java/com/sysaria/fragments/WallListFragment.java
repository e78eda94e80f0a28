/*
 * Fills a grid with one list of Wallpaper2 items, either from the local DataStore or page by page
 * from the server through WallTask. reload resets the page, the list and the adapter and picks the
 * source; loadPage sends one request with the current page counter and appends the answer;
 * showList then redraws and toggles the empty text. The adapter shares the wallpapers list, so the
 * list is changed in place and never replaced.
 */
package com.sysaria.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysaria.adapters.WallAdapter;
import com.sysaria.asynctask.WallTask;
import com.sysaria.interfaces.ActionListener;
import com.sysaria.interfaces.WallCallback;
import com.sysaria.items.Wallpaper2;
import com.sysaria.styles.R;
import com.sysaria.styles.WallPaperDetailsActivity;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.AppState;
import com.sysaria.utils.DataStore;
import com.sysaria.utils.EndlessScrollListener;
import com.sysaria.utils.OrientationPrefs;

import java.util.ArrayList;

/**
 * Paged grid of wallpapers of the saved wall type. "pos" picks the list: 0 latest, 1 most viewed,
 * 2 most rated, RECENT the recently viewed ones (kept locally), SEARCH those matching
 * AppState.searchText; with a "cid" argument, that category's latest. Offline, the lists come from
 * DataStore. It loads when it is shown with needsLoad set, starting over: as a dashboard page when
 * it becomes the current page, added on its own at once.
 */
public class WallListFragment extends Fragment {

    /**
     * These values index METHODS and ORDERS alongside positions 0 to 2.
     */
    public static final int RECENT = 3, SEARCH = 4;

    /**
     * Indexed by pos. RECENT's entry is empty because recent items never come from the server, and
     * a category request uses get_cat_wallpaper instead.
     */
    private static final String[] METHODS = {"get_latest", "get_wallpaper_most_viewed", "get_wallpaper_most_rated", "", "get_search_wallpaper"};

    /**
     * Offline sort keys by pos: pos 1 reads the cached "latest" list ordered by "views", and pos 2
     * ordered by "rate".
     */
    private static final String[] ORDERS = {"", "views", "rate", "", ""};

    /** Set again for a new view and when the wall type changes, so the next showing reloads. */
    public Boolean needsLoad = true;

    /**
     * page is the next server page to ask for; it is 1 after each reload.
     */
    private int pos, page;

    private String catId, type;

    private final ArrayList<Wallpaper2> wallpapers = new ArrayList<>();

    private ApiClient apiClient;

    private DataStore dataStore;

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private TextView emptyView;

    public static WallListFragment newInstance(int pos) {
        WallListFragment f = new WallListFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // A missing "cid" gives an empty catId, which means no category.
        pos = getArguments().getInt("pos");
        catId = getArguments().getString("cid", "");
        apiClient = new ApiClient(getActivity());
        dataStore = new DataStore(getActivity());
        view.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.pb_wall);
        emptyView = view.findViewById(R.id.tv_empty_wall);
        recyclerView = view.findViewById(R.id.rv_wall);
        // A new view has a fresh RecyclerView with no adapter, so it must load even if an earlier
        // view already did.
        needsLoad = true;
        // The hint is true by default, so a fragment added outside a pager loads here; a pager
        // page waits until it is made current.
        if (getUserVisibleHint()) {
            reload();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before the view exists; in that case onCreateView does the load
        // itself.
        if (isVisibleToUser && recyclerView != null) {
            reload();
        }
    }

    private void reload() {
        if (!needsLoad) {
            return;
        }
        needsLoad = false;
        page = 1;
        wallpapers.clear();
        type = new OrientationPrefs(getActivity()).getWallType();
        // Landscape gets 2 columns; Portrait and Square get 3.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), type.equals("Landscape") ? 2 : 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new WallAdapter(getActivity(), type, wallpapers, new ActionListener() {
            @Override
            public void onAction(int position) {
                // The detail screen looks up positions in this shared list, so it is filled with
                // exactly this grid's items before the screen starts.
                AppState.detailWallList.clear();
                AppState.detailWallList.addAll(wallpapers);
                startActivity(new Intent(getActivity(), WallPaperDetailsActivity.class).putExtra("pos", position));
            }
        }));
        // Drops the endless listener from an earlier reload, so pages are not asked for twice.
        recyclerView.clearOnScrollListeners();
        progressBar.setVisibility(View.VISIBLE);
        // Recent items come from DataStore even when the network is available.
        if (pos == RECENT) {
            wallpapers.addAll(dataStore.getRecentWallpapers(type, "", ""));
            showList();
        } else if (!apiClient.isNetworkAvailable()) {
            // A search needs the server, so offline it finds nothing.
            if (pos != SEARCH) {
                wallpapers.addAll(dataStore.getWallpapers("latest", ORDERS[pos], type, catId));
            }
            showList();
        } else {
            recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // The listener's own page count is ignored; the fragment's page field decides
                    // which page is requested.
                    loadPage();
                }
            });
            loadPage();
        }
    }

    private void loadPage() {
        // The request names the category method when catId is set, otherwise METHODS[pos], and
        // sends the search text only for SEARCH.
        new WallTask(getActivity(), new WallCallback() {
            @Override
            public void onLoadComplete(String success, String code, String message, ArrayList<Wallpaper2> items, int total) {
                // The fragment may be detached before the answer arrives; in that case nothing is
                // touched.
                if (getActivity() == null) {
                    return;
                }
                if (code.equals("-1")) {
                    apiClient.showErrorDialog(getString(R.string.error_unauth_access), message);
                } else if (!items.isEmpty()) {
                    wallpapers.addAll(items);
                    // page advances only when a page brought items, so an empty answer leaves it
                    // where it was.
                    page++;
                }
                showList();
            }
        }, apiClient.getApiRequest(catId.isEmpty() ? METHODS[pos] : "get_cat_wallpaper", page, "", type, catId, pos == SEARCH ? AppState.searchText : "", "")).execute();
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        // Called after every answer, including a failed or empty one, so the progress bar is
        // hidden whatever came back.
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
