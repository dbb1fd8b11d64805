/*
 * Builds a new bottom sheet on each call, offering high rate, normal rate and cancel. Picking a
 * rate walks the activity's device list. For each device it switches the rate, stops the local
 * player and re-sends the player's streaming URL to that device. Every choice then dismisses the
 * sheet.
 */
package com.bridalio.ui.room

import android.view.View
import com.bridalio.R
import com.bridalio.dlna.DlnaTvUtil
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.ui.widget.player.PlayerView

internal class RateSelectDialogFactory(private val activity: RoomActivity) : Function0<QMUIBottomSheet> {
    override fun invoke(): QMUIBottomSheet {
        return QMUIBottomSheet.BottomListSheetBuilder(activity)
                .addItem(activity.getString(R.string.high_rate))
                .addItem(activity.getString(R.string.normal_rate))
                .addItem(activity.getString(R.string.cancel))
                .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
                        when (position) {
                            // With an empty device list the rate call never runs, so the choice
                            // only dismisses the sheet.
                            0 -> for (deviceDisplay in activity.listDevices) {
                                activity._changeToRateHigh()
                                activity.findViewById<PlayerView>(R.id.playerview).stopPlay()
                                // On each pass the URL is read after the rate call and stopPlay.
                                DlnaTvUtil.getInstance().onDeviceChoose(deviceDisplay, activity.findViewById<PlayerView>(R.id.playerview).getStreamingUrl())
                            }
                            1 -> for (deviceDisplay in activity.listDevices) {
                                activity._changeToRateLow()
                                activity.findViewById<PlayerView>(R.id.playerview).stopPlay()
                                DlnaTvUtil.getInstance().onDeviceChoose(deviceDisplay, activity.findViewById<PlayerView>(R.id.playerview).getStreamingUrl())
                            }
                            else -> {
                            }
                        }
                        // Position 2 (cancel) reaches only this dismiss.
                        dialog.dismiss()
                    }
                })
                .build()
    }
}
