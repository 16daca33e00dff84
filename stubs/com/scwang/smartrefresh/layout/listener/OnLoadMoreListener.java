// Stand-in for com.scwang.smartrefresh 1.x OnLoadMoreListener: called when a pull-up load-more starts.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
