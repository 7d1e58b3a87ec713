package com.video.player.videoplayer.sxyvideoplayer.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled to its last items, and again only after the
 * item count has grown. Works on the layout manager it is given: a list, a pager or a grid.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    /** Rows from the end at which the next page is asked for. */
    private static final int VISIBLE_THRESHOLD_ROWS = 2;
    /**
     * GridLayoutManager extends LinearLayoutManager, so a grid fits here too.
     */
    private final LinearLayoutManager layoutManager;
    private final int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = false;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The threshold counts items, not rows: a two-column grid asks 4 items from the end.
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        this.visibleThreshold = VISIBLE_THRESHOLD_ROWS * span;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // Loading clears only once the count grows. A load that adds nothing leaves it set, and no
        // further page is asked for.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
        }
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // An empty list never asks. With 20 items and a threshold of 4, the ask comes once item 16
        // is visible.
        if (!loading && totalItemCount > 0 && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            // The first request carries page 1.
            currentPage++;
            loading = true;
            previousTotalItemCount = totalItemCount;
            // Only scrolling triggers this, so a list that never scrolls never asks.
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
