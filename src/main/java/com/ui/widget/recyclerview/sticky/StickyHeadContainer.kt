/*
 * A FrameLayout that relays header changes from StickyItemDecoration to a callback set by the
 * host, which can bind the pinned row's data into this view.
 */
package com.ui.widget.recyclerview.sticky

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The pinned header laid over a list; StickyItemDecoration shows it, pushes it up under the next
 * header and reports which header row it stands for.
 */
class StickyHeadContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface DataCallback {
        /** pos: adapter position of the header row now pinned. */
        fun onDataChange(pos: Int)
    }

    private var mDataCallback: DataCallback? = null

    fun setDataCallback(callback: DataCallback) {
        mDataCallback = callback
    }

    /**
     * Only code in this module can report changes. Without a callback set, the call does nothing.
     */
    internal fun onDataChange(pos: Int) {
        mDataCallback?.onDataChange(pos)
    }
}
