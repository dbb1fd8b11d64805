package com.ui.widget.recyclerview

import com.chad.library.adapter.base.BaseQuickAdapter

/** The rows of an AppRecyclerView, through the adapter it was initialised with. */
class ItemController internal constructor(private val adapter: BaseQuickAdapter<*, *>) {

    /** The adapter keeps data itself, as BaseQuickAdapter.setNewData does. */
    @Suppress("UNCHECKED_CAST")
    fun setNewData(data: List<Any?>?) {
        (adapter as BaseQuickAdapter<Any?, *>).setNewData(data)
    }
}
