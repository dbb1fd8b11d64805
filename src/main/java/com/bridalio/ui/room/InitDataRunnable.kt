/*
 * Asks the presenter for the room info, the gift list and the hot-live list. It then registers a
 * listener that mirrors DLNA devices being added and removed into the activity's device list and
 * pushes that list to the screen after each change.
 */
package com.bridalio.ui.room

import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay
import com.bridalio.dlna.DlnaTvUtil

internal class InitDataRunnable(private val activity: RoomActivity) : Runnable {
    override fun run() {
        activity.mPresenterImpl.getRoomInfo(activity.mRoomNum)
        activity.mPresenterImpl.getGiftList()
        //获取全部直播间
        activity.mPresenterImpl.getHotLiveList()
        DlnaTvUtil.init(object : DlnaTvUtil.onTvDeviceChangeListener {
            override fun onAdd(device: DeviceDisplay) {
                // Removing an equal entry first keeps each device in the list once and moves a
                // re-reported device to the end.
                if (activity.listDevices.contains(device)) {
                    activity.listDevices.remove(device)
                }
                activity.listDevices.add(device)
                activity.addTvScreenDeviceList(activity.listDevices)
            }

            override fun onSub(device: DeviceDisplay) {
                if (activity.listDevices.contains(device)) {
                    activity.listDevices.remove(device)
                }
                activity.addTvScreenDeviceList(activity.listDevices)

            }

            override fun onPlaying(playing: Boolean) {

            }

            override fun onVolumeChange(percent: Int) {
            }
        })
    }
}
