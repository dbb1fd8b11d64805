// Stand-in for SmartRefreshLayout 1.x (not served by the registries here): called when a pull past the end is released past the trigger.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.SmartRefreshLayout

fun interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: SmartRefreshLayout)
}
