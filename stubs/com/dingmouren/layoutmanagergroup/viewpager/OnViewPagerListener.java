// Replacement for the layout-manager library, which is not served here (see README): what the
// pager tells its owner.
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    /** The first page has been laid out. */
    void onInitComplete();

    /** A page left the screen; isNext when the pager moved forward. */
    void onPageRelease(boolean isNext, int position);

    /** The pager settled on another page; isBottom when it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
