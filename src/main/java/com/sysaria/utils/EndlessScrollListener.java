/*
 * Compares the adapter's item count on each scroll event with the count at the last load. Once the
 * last visible item comes within THRESHOLD of the end, it asks for the next page. loading then
 * blocks further requests until the count rises above previousTotal, which is how a finished load
 * is detected.
 */
package com.sysaria.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the list nears its end, and not again until the list has grown.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;

    private int page = 1, previousTotal = 0;

    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final int total = layoutManager.getItemCount();
        if (total < previousTotal) {
            // The list was cleared or lost its footer: wait for it to grow again.
            previousTotal = total;
            loading = true;
        }
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        // Example: with 20 items and item 15 the last on screen, 15 + 5 reaches 20 and page 2 is
        // requested. page starts at 1, so the first request is always page 2.
        if (!loading && layoutManager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            loading = true;
            final int next = ++page;
            // This may run while the list lays itself out, when onLoadMore must not change it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(next, total);
                }
            });
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
