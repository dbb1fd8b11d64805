/*
 * Subclasses SmartRefreshLayout only to report itself as horizontal; all pulling and loading
 * behaviour comes from the library.
 */
package com.ui.widget.recyclerview.smartrefresh_horizontal

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * A SmartRefreshLayout pulled sideways: from the left edge to refresh, past the right end to load
 * more.
 */
class SmartRefreshHorizontal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    override fun isHorizontal() = true
}
