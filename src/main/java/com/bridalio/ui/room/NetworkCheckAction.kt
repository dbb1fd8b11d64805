/*
 * Network callback: when no network is available, it shows a disconnected toast and finishes the
 * room, both on the UI thread. Otherwise it does nothing.
 */
package com.bridalio.ui.room

import com.blankj.utilcode.util.NetworkUtils
import com.common.ExtendClass
import com.tools.tools.ThreadUtils

/**
 * 网络监听回掉
 */
internal class NetworkCheckAction(private val activity: RoomActivity) : Function0<Unit> {

    override fun invoke() {
        if (!NetworkUtils.isAvailable()) {
            ThreadUtils.runOnUIThread {
                ExtendClass.toast(activity, "网络链接已断开")
                activity.finish()
            }
        }
    }

}
