/*
 * When the socket reports a successful connection, sends an enter-room package for the activity's
 * room number on an IO thread. If that send returns false, shows a long toast on the UI thread.
 */
package com.bridalio.ui.room

import com.blankj.utilcode.util.ToastUtils
import com.common.message.bean.SocketRoomBean
import com.common.message.connect.FYWebSocketClient
import com.common.message.manage.SendMessageManager
import com.common.message.manage.SocketConnectSuccessEvent
import com.tools.tools.ThreadUtils
import io.reactivex.functions.Consumer

internal class SocketConnectConsumer(private val activity: RoomActivity) : Consumer<SocketConnectSuccessEvent> {
    override fun accept(socketConnectSuccessEvent: SocketConnectSuccessEvent) {
        ThreadUtils.runOnIOThread {
            // If the client is not connected, nothing is sent and no toast appears.
            if (FYWebSocketClient.isConnected) {
                if (!SendMessageManager.sendInRoomMessagePackage(SocketRoomBean(activity.mRoomNum))) {
                    activity.runOnUiThread {
                        ToastUtils.showLong("进入直播间失败，稍候尝试退出重连！")
                    }
                }
            }
        }
    }

}
