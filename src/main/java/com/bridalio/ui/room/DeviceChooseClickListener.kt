/*
 * Handles a tap on one DLNA device entry: it starts casting the player's current stream to that
 * device, marks the entry selected, closes the device dialog if one is open, then stops local
 * playback and shows the TV-screen layout with the device's name.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.LinearLayout
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay
import com.bridalio.R
import com.bridalio.dlna.DlnaTvUtil
import com.ui.widget.player.PlayerView

internal class DeviceChooseClickListener(private val deviceDisplay: DeviceDisplay,
                                         private val activity: RoomActivity,
                                         private val layoutDevices: LinearLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        // The streaming URL is read here, before stopPlay runs further down.
        DlnaTvUtil.getInstance().onDeviceChoose(deviceDisplay, activity.findViewById<PlayerView>(R.id.playerview).getStreamingUrl())
        deviceDisplay.isSelect = true
        activity.mDlnaDialog?.dismiss()
        activity.findViewById<PlayerView>(R.id.playerview).stopPlay()
        activity.findViewById<PlayerView>(R.id.playerview).setTvScreenDeviceName(
            deviceDisplay.device.displayString)
        activity.findViewById<PlayerView>(R.id.playerview).showTvScreenLayout()
    }

}
