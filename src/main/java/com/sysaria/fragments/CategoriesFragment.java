/*
 * Shows the category list as a three-column grid on one page of the dashboard pager. Loading
 * starts when the page becomes visible. Online, a CategoryTask fetches the list; offline, the list
 * is read from DataStore. Each load rebuilds the adapter over the shared categories list. A tap on
 * a cell goes through ItemClickHelper and apiClient to itemListener, which opens a
 * CategoryFragment over the parent fragment. Text typed in the search view filters the current
 * adapter. onCreateView must run before any load, because setUserVisibleHint ignores the hint
 * while categories is still null.
 */
package com.sysaria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysaria.adapter.CategoryAdapter;
import com.sysaria.asynctask.CategoryTask;
import com.sysaria.interfaces.CategoryCallback;
import com.sysaria.interfaces.ItemClickListener;
import com.sysaria.items.Category;
import com.sysaria.styles.MainActivity;
import com.sysaria.styles.R;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.DataStore;
import com.sysaria.utils.ItemClickHelper;
import com.sysaria.utils.OrientationPrefs;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {

    /**
     * Backs the adapter and the tap handler. It is created empty in onCreateView, cleared before
     * each network load and appended to by the result. Offline it is replaced by the cached list,
     * which may be null.
     */
    private ArrayList<Category> categories;

    private CircularProgressBar loadingBar;

    private TextView emptyView;

    private RecyclerView categoryList;

    private OrientationPrefs prefs;

    private ApiClient apiClient;

    private SearchView searchView;

    private CategoryAdapter categoryAdapter;

    private DataStore categoryCache;

    /**
     * Set true in setUserVisibleHint before a load starts. It is set back to false only when a
     * network result arrives while the activity exists.
     */
    private Boolean loadingInProgress = false;

    /**
     * True while the view has no list loaded, so the next visible hint triggers loadCategories;
     * setUserVisibleHint sets it false, so later hints do not reload until it is set again.
     */
    Boolean needsLoad = true;

    /**
     * Requests "get_category" with the wall type from prefs. A success value of "1" with a code
     * other than "-1" appends the items and rebuilds the adapter. Code "-1" shows an error dialog
     * with the server message. Any other success value only refreshes the empty state.
     */
    private void loadCategories() {
        if (apiClient.isNetworkAvailable()) {
            CategoryTask catTask = new CategoryTask(getActivity(), new CategoryCallback() {
                @Override
                public void onLoadStart() {
                    loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadComplete(String success, String code, String message, ArrayList<Category> catItems) {
                    // The result can arrive after the fragment has gone; all UI work is skipped
                    // when getActivity() is null.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            if (!code.equals("-1")) {
                                // The list was cleared in setUserVisibleHint before this load, so
                                // after this call it holds only this load's items.
                                categories.addAll(catItems);
                                setupAdapter();
                            } else {
                                apiClient.showErrorDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            updateEmptyState();
                        }
                        loadingBar.setVisibility(View.GONE);
                        loadingInProgress = false;
                    }
                }
            }, apiClient.getApiRequest("get_category", 0, "", prefs.getWallType(), "", "", "", "", "", "", "", "", "", ""));
            catTask.execute();
        } else {
            // Replaces the list reference instead of filling it. When the cache returns null, no
            // adapter is built and the empty text is left as it was.
            categories = categoryCache.getCategories();
            if (categories != null) {
                setupAdapter();
            }
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty text in place of the grid when categories has no items, and the grid
     * otherwise.
     */
    private void updateEmptyState() {
        if (categories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
        } else {
            categoryList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    // Falls back to the first category when the id is not found
    private int findCategoryIndex(String categoryId) {
        // Returns the first matching index. For example, ids [a, b, c] with "b" give 1, and "z"
        // gives 0.
        int catIndex = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId.equals(categories.get(i).getId())) {
                catIndex = i;
                break;
            }
        }
        return catIndex;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);

        ItemClickListener itemListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, String from) {
                // The adapter position can differ from the list index once a search filter is
                // applied. The id taken from the adapter is therefore mapped back to an index in
                // categories.
                int catPos = findCategoryIndex(categoryAdapter.getCategoryId(position));
                CategoryFragment categoryFragment = new CategoryFragment();
                Bundle args = new Bundle();
                args.putString("cid", categories.get(catPos).getId());
                args.putString("cname", categories.get(catPos).getName());
                args.putString("from", "");
                categoryFragment.setArguments(args);

                // Uses the parent's fragment manager to hide the parent and add the category page
                // into frame_layout. The new page is tagged and back-stacked under the category
                // name, so Back removes it and shows the parent again.
                FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
                transaction.hide(getParentFragment());
                transaction.add(R.id.frame_layout, categoryFragment, categories.get(catPos).getName());
                transaction.addToBackStack(categories.get(catPos).getName());
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar()
                        .setTitle(categories.get(catPos).getName());
            }
        };
        prefs = new OrientationPrefs(getActivity());
        categoryCache = new DataStore(getActivity());
        // Grid taps go through apiClient.performClick, and this ApiClient was built with
        // itemListener.
        apiClient = new ApiClient(getActivity(), itemListener);

        categories = new ArrayList<>();
        // A new view starts with an empty list and must load again on its next visible hint.
        needsLoad = true;

        loadingBar = (CircularProgressBar) view.findViewById(R.id.pb_cat);
        emptyView = (TextView) view.findViewById(R.id.tv_empty_cat);
        categoryList = (RecyclerView) view.findViewById(R.id.rv_cat);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        categoryList.setLayoutManager(gridLayoutManager);
        // ItemClickHelper reports the tapped adapter position. The position is passed on
        // unchanged, with an empty "from" value.
        categoryList.addOnItemTouchListener(new ItemClickHelper(getActivity(), new ItemClickHelper.ClickCallback() {
            @Override
            public void onItemClick(View view, int pos) {
                apiClient.performClick(pos, "");
            }
        }));

        // Allows onCreateOptionsMenu to add the search item for this page.
        setHasOptionsMenu(true);
        // The pager may have made this page current before its view existed.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return view;
    }

    /**
     * Builds a new CategoryAdapter over the same categories list on each call, so the search
     * listener always filters the latest adapter. The ScaleInAnimationAdapter wrapper animates
     * each cell only the first time it appears, for 500 ms with a 0.9 overshoot.
     */
    public void setupAdapter() {
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(categoryAdapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
        categoryList.setAdapter(animationAdapter);
        updateEmptyState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes the items already in the menu, so the menu holds only the search item inflated
        // next.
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
            // Consumes the submit and does nothing else; filtering happens only as the text
            // changes.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filters only while the search view is expanded and an adapter exists. Text changes
            // before the first load are ignored.
            if (!searchView.isIconified()) {
                if (categoryAdapter != null) {
                    categoryAdapter.getFilter().filter(newText);
                    categoryAdapter.notifyDataSetChanged();
                }
            }
            // Returning false leaves the SearchView's own handling of the change in place.
            return false;
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Does nothing while categories is null, which is before onCreateView has run.
        if (isVisibleToUser && categories != null) {
            if (needsLoad) {
                if (!loadingInProgress) {
                    loadingInProgress = true;
                    needsLoad = false;
                    // Empties the list and notifies the old adapter before loading, so stale cells
                    // disappear while the request runs.
                    categories.clear();
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                    loadCategories();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
