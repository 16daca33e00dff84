// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh 1.x):
// what a refresh / load-more listener gets to end its state.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh state after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more state after the given delay in milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
