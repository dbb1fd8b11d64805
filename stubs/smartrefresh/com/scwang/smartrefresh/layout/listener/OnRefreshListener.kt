// Stand-in for SmartRefreshLayout 1.x (not served by the registries here): called when a pull at the start is released past the trigger.
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.SmartRefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: SmartRefreshLayout)
}
