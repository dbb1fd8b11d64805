/*
 * Wraps the list with scroll helpers and a listener base class that turns scroll deltas into an
 * upward-scroll callback.
 */
package com.ui.widget.recyclerview

import androidx.recyclerview.widget.RecyclerView

/** Scrolling of the list inside an AppRecyclerView. */
class RecyclerViewController internal constructor(val recyclerView: RecyclerView) {

    /** Told when the list scrolls up, toward its first rows. */
    abstract class OnVerticalScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // dy is negative when content moves toward earlier rows; downward and purely
            // horizontal scrolls are ignored.
            if (dy < 0) onScrolledUp()
        }

        open fun onScrolledUp() {
        }
    }

    fun addOnVerticalScrollListener(listener: OnVerticalScrollListener) {
        recyclerView.addOnScrollListener(listener)
    }

    fun scrollToEnd() {
        val count = recyclerView.adapter?.itemCount ?: 0
        // An empty or missing adapter gives a count of 0, so nothing scrolls rather than asking
        // for position -1.
        if (count > 0) recyclerView.scrollToPosition(count - 1)
    }

    fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }
}
