/*
 * Builds a bottom sheet for ChatFragment that lists five block durations. Tapping one opens a
 * confirmation dialog, and confirming sends a block request through the fragment's presenter for
 * the fragment's current luckOne sender. Because it is a () -> QMUIBottomSheet, each invoke builds
 * a new sheet. The fragment's state is read only when the user confirms.
 */
package com.bridalio.ui.room

import android.view.View
import com.bridalio.R
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener
import com.ui.widget.AppDialog

class BlockTimeSheetFactory(private val fragment: ChatFragment) : () -> QMUIBottomSheet {
    override fun invoke(): QMUIBottomSheet {
        return QMUIBottomSheet.BottomListSheetBuilder(fragment.activity!!)
            .addItem(fragment.getString(R.string.block_for_2h))
            .addItem(fragment.getString(R.string.block_for_1d))
            .addItem(fragment.getString(R.string.block_for_3d))
            .addItem(fragment.getString(R.string.block_for_30d))
            .addItem(fragment.getString(R.string.block_forever))
            .setOnSheetItemClickListener(object : OnSheetItemClickListener {
                // Positions follow the addItem order above, so any added or reordered item must
                // also change the when below that turns position into seconds.
                override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                    AppDialog.show(fragment.context!!) {
                        message(text = "是否禁言")
                        positiveButton(text = "确认") {
                            // When luckOne is null or getRoomNum() is empty, nothing is sent,
                            // though the confirm button still closes the dialog.
                            if (fragment.luckOne != null && fragment.getRoomNum() != "") {
                                // block duration in seconds, -1 means permanent
                                fragment.mPresenterImpl.blockChater(fragment.luckOne!!.sendUid, fragment.mBlockRoomNum, 1, when (position) {
                                        0 -> 2 * 60 * 60
                                        1 -> 24 * 60 * 60
                                        2 -> 3 * 24 * 60 * 60
                                        // Position 3 gives 30 * 24 * 60 * 60 = 2,592,000 seconds;
                                        // position 4 and any other value fall through to -1.
                                        3 -> 30 * 24 * 60 * 60
                                        else -> -1
                                    }
                                )
                            }
                        }
                        negativeButton(text = "取消")
                    }
                    // This runs right after the confirmation dialog is shown, so the sheet closes
                    // before the user answers; a null dialog would throw here.
                    dialog!!.dismiss()
                }
            }).build()
    }
}
