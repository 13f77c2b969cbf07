/**
 * Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh, not served here): the
 * layout's state.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing
}
