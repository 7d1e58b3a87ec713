package com.video.player.videoplayer.sxyvideoplayer.view;

/**
 * Asked for the next page of a list.
 */
public interface OnLoadMoreListener {
    /**
     * Carries no page number or item count.
     */
    void onLoadMore();
}
