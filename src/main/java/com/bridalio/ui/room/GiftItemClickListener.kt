/*
 * Keeps at most one gift selected in the gift dialog. A tap toggles the tapped gift and clears
 * every other gift. The send button is restyled to match the tapped gift's new state, and every
 * row is refreshed so the adapter redraws the flags.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bridalio.R
import com.bridalio.ui.room.model.GiftBean

internal class GiftItemClickListener(private val dialog: BottomSheetDialog,
                                     private val activity: RoomActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        for ((index, gift) in activity.mGiftAdapter.data.withIndex()) {
            // This cast throws if the adapter data holds anything other than GiftBean.
            gift as GiftBean
            if (index == position) {
                // Tapping a gift that is already selected unselects it, which leaves no gift
                // selected and the button in the unselected style.
                gift.isSelect = !gift.isSelect
                val button = dialog.findViewById<TextView>(R.id.tv_gift_send)
                if (button != null) {
                    if (gift.isSelect) {
                        button.setBackgroundResource(R.drawable.shape_rectangle_corners_ffc71c_30)
                        button.setTextColor(activity.resources.getColor(R.color.black))
                    } else {
                        button.setBackgroundResource(R.drawable.shape_rectangle_corners_f4f4f4_30)
                        button.setTextColor(activity.resources.getColor(R.color.ff8f8f8f))
                    }
                }
            } else {
                gift.isSelect = false
            }
            activity.mGiftAdapter.notifyItemChanged(index)
        }
    }
}
