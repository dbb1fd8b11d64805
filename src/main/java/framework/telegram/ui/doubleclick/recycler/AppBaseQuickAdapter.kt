/*
 * Routes this single-layout adapter's item clicks and child clicks through a single ClickGate
 * before the base handlers run. Each adapter instance has its own gate, and both kinds of click
 * share it. So a child tap right after a row tap is dropped too.
 */
package framework.telegram.ui.doubleclick.recycler

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A single-layout adapter whose item and child clicks are dropped when they follow the last
 * accepted one within ViewDoubleHelper.mDelayTime.
 */
abstract class AppBaseQuickAdapter<T, VH : BaseViewHolder>(@LayoutRes layoutResId: Int, data: List<T>? = null) :
    BaseQuickAdapter<T, VH>(layoutResId, data) {

    private val mClickGate = ClickGate()

    override fun onItemClicked(v: View, position: Int) {
        if (mClickGate.pass()) super.onItemClicked(v, position)
    }

    override fun onItemChildClicked(v: View, position: Int) {
        if (mClickGate.pass()) super.onItemChildClicked(v, position)
    }
}
