/*
 * Routes this multi-layout adapter's item clicks and child clicks through a single ClickGate
 * before the base handlers run. Each adapter instance has its own gate, and both kinds of click
 * share it. So a row tap followed by a tap on a button in that row within the interval drops the
 * second, and a dropped tap reaches no listener.
 */
package framework.telegram.ui.doubleclick.recycler

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A multi-layout adapter whose item and child clicks are dropped when they follow the last
 * accepted one within ViewDoubleHelper.mDelayTime.
 */
abstract class AppBaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: List<T>?) :
    BaseMultiItemQuickAdapter<T, VH>(data) {

    private val mClickGate = ClickGate()

    override fun onItemClicked(v: View, position: Int) {
        if (mClickGate.pass()) super.onItemClicked(v, position)
    }

    override fun onItemChildClicked(v: View, position: Int) {
        if (mClickGate.pass()) super.onItemChildClicked(v, position)
    }
}
