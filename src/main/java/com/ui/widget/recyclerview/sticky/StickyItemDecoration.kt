/*
 * On every draw, walks back from the first visible row to the nearest row of the header type, then
 * searches the laid-out children for the next header to work out how far to shift the container
 * up. mPinnedPosition remembers the last reported header, so the container's callback fires only
 * when the pinned header changes.
 */
package com.ui.widget.recyclerview.sticky

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Pins the header row (rows of view type type) that the first visible row falls under into
 * container, and pushes the container up while the next header row scrolls in under it.
 */
class StickyItemDecoration(private val container: StickyHeadContainer, private val type: Int) :
    RecyclerView.ItemDecoration() {

    private var mPinnedPosition = RecyclerView.NO_POSITION

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        val layoutManager = parent.layoutManager as? LinearLayoutManager
        // Only a LinearLayoutManager or a subclass is supported; any other manager hides the
        // container.
        val first = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (adapter == null || first == RecyclerView.NO_POSITION) {
            container.visibility = View.INVISIBLE
            return
        }
        var header = first
        // Example: with headers at 0 and 5 and row 3 first visible, the loop steps 3, 2, 1, 0 and
        // pins row 0.
        while (header >= 0 && adapter.getItemViewType(header) != type) header--
        if (header < 0) {
            container.visibility = View.INVISIBLE
            mPinnedPosition = RecyclerView.NO_POSITION
            return
        }
        container.visibility = View.VISIBLE
        if (header != mPinnedPosition) {
            mPinnedPosition = header
            container.onDataChange(header)
        }
        // the next header below the first row pushes the pinned one up once it reaches it
        var translation = 0f
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position > first && adapter.getItemViewType(position) == type) {
                val top = child.top - parent.paddingTop
                // Example: a 40px container with the next header's top 25px below the padding
                // gives a translation of -15, sliding the pinned header up by 15.
                if (top < container.height) translation = (top - container.height).toFloat()
                break
            }
        }
        container.translationY = translation
    }
}
