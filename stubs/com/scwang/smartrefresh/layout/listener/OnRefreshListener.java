/**
 * Stand-in for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh, not served here):
 * called when the user pulls the layout down to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
