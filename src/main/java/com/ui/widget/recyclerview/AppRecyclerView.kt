/*
 * Builds a FrameLayout that holds a SwipeRefreshLayout around a RecyclerView, plus an empty view
 * that starts hidden, and exposes them through controller objects. An init...RecycleView call sets
 * the layout manager and adapter, moves the data observer to the new adapter and rebuilds the
 * ItemController. Both the observer and the EmptyController callback run updateEmptyView, so row
 * changes and setEmpty calls settle the empty view the same way. The index bar controller is
 * created lazily, on first use.
 */
package com.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdavex.zhibo.R

/**
 * A list with pull to refresh and an empty view. Call one init...RecycleView first, then reach its
 * parts through the controllers.
 */
class AppRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val recyclerView: RecyclerView = RecyclerView(context)
    private val mRefreshLayout = WrappingSwipeRefreshLayout(context, recyclerView)
    private val mEmptyView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_app_recyclerview_empty, this, false)
    private val mRefreshController = RefreshController(this, mRefreshLayout)
    private val mRecyclerViewController = RecyclerViewController(recyclerView)
    /**
     * The lambda lets setEmpty recheck visibility at once, without waiting for an adapter change.
     */
    private val mEmptyController = EmptyController(mEmptyView) { updateEmptyView() }
    /**
     * Built only on first use. Calling indexFastScrollController() also builds it, but only
     * initIndexFastScrollRecyclerView attaches it to the list.
     */
    private val mIndexFastScrollController by lazy { IndexFastScrollController(recyclerView) }
    /**
     * lateinit: reading itemController() before any init call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mItemController: ItemController

    /**
     * Only change, insert and remove events are overridden; range updates and moves leave the row
     * count unchanged, so they need no recheck.
     */
    private val mDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    init {
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mRefreshLayout.addView(recyclerView)
        addView(mRefreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mEmptyView.visibility = View.GONE
        // Added after the refresh layout, so when visible it is drawn over the list.
        addView(mEmptyView)
    }

    /** enableLoadMore: handed to refreshController().setEnableLoadMore. */
    fun initSingleTypeRecycleView(layoutManager: RecyclerView.LayoutManager, adapter: BaseQuickAdapter<*, *>, enableLoadMore: Boolean) {
        // Unregisters from the previous adapter first, so re-initialising with another adapter
        // leaves no stale observer calling updateEmptyView.
        recyclerView.adapter?.unregisterAdapterDataObserver(mDataObserver)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.registerAdapterDataObserver(mDataObserver)
        mItemController = ItemController(adapter)
        mRefreshController.setEnableLoadMore(enableLoadMore)
        // Checked at once, because registering an observer reports nothing about rows already in
        // the adapter.
        updateEmptyView()
    }

    fun initMultiTypeRecycleView(layoutManager: RecyclerView.LayoutManager, adapter: BaseMultiItemQuickAdapter<*, *>, enableLoadMore: Boolean) {
        initSingleTypeRecycleView(layoutManager, adapter, enableLoadMore)
    }

    /** adapter should be a SectionIndexer: its sections make the index bar. */
    fun initIndexFastScrollRecyclerView(layoutManager: RecyclerView.LayoutManager, adapter: BaseQuickAdapter<*, *>, enableLoadMore: Boolean) {
        initSingleTypeRecycleView(layoutManager, adapter, enableLoadMore)
        mIndexFastScrollController.attach()
    }

    fun refreshController(): RefreshController = mRefreshController

    /** Needs an init...RecycleView call first. */
    fun itemController(): ItemController = mItemController

    fun recyclerViewController(): RecyclerViewController = mRecyclerViewController

    fun emptyController(): EmptyController = mEmptyController

    fun indexFastScrollController(): IndexFastScrollController = mIndexFastScrollController

    private fun updateEmptyView() {
        // Example: before any setEmpty, an adapter with 0 rows still shows the list. After
        // setEmpty(), 0 rows shows the empty view and 1 row hides it. A null adapter counts as 0
        // rows.
        val empty = mEmptyController.isSet && (recyclerView.adapter?.itemCount ?: 0) == 0
        mEmptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /**
     * The stock SwipeRefreshLayout cannot wrap its content; lists inside rows of other lists are
     * wrap_content, so this one measures the list first and takes its size.
     */
    private class WrappingSwipeRefreshLayout(context: Context, private val target: View) : SwipeRefreshLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // When the parent fixes both sizes, the stock measure is used unchanged.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY &&
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
            ) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }
            // Otherwise the list is measured first and padding is added, then resolveSize caps the
            // result by any AT_MOST limit. Example: a 300px-tall list with 8px top and bottom
            // padding gives 250 under AT_MOST 250 and 316 under UNSPECIFIED.
            measureChild(target, widthMeasureSpec, heightMeasureSpec)
            val width = resolveSize(target.measuredWidth + paddingLeft + paddingRight, widthMeasureSpec)
            val height = resolveSize(target.measuredHeight + paddingTop + paddingBottom, heightMeasureSpec)
            // Both sizes are passed on as EXACTLY, so SwipeRefreshLayout lays its child out at the
            // resolved size.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }
}
