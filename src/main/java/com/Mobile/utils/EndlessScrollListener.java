/*
 * Calls onLoadMore when a list laid out by a LinearLayoutManager is scrolled near its end,
 * numbering pages up from startingPage. The loading flag blocks repeat requests until the
 * adapter's item count grows past previousTotal. A shrinking count resets the page and the stored
 * total.
 */
package com.Mobile.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 1;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int startingPage = 0;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // This is the adapter's total item count, not the number of visible items.
        int visibleItemCount = layoutManager.getItemCount();

        if (visibleItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = visibleItemCount;
            if (visibleItemCount == 0) {
                this.loading = true;
            }
        }

        if (loading && (visibleItemCount > previousTotal)) {
            loading = false;
            previousTotal = visibleItemCount;
        }

        // With 12 items and a threshold of 1, reaching item 11 gives 12 <= 12, so page 1 is
        // requested. The next request waits until the count goes above 12.
        if (!loading && (visibleItemCount <= (lastVisibleItem + visibleThreshold))) {
            currentPage++;
            onLoadMore(currentPage, visibleItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
