/*
 * Builds command packets for the chat WebSocket and writes them to the open channel, returning or
 * logging whether each write succeeded. Each public method turns its bean into JSON with Gson and
 * wraps the bytes in a SocketPackageBean under a fixed command code: 1000 heartbeat, 1001 login,
 * 1003 in room, 1004 out room, 1005 chat, 1006 delete. All of them hand the package to one private
 * sender. That sender needs FYWebSocketClient.isConnected, and every packet except login also
 * needs ReceiveMessageManager.socketIsLogin, so login has to succeed before other packets go out.
 */
package com.common.message.manage

import com.blankj.utilcode.util.GsonUtils
import com.common.http.BaseHttpUtils
import com.common.message.bean.MessageLoginBean
import com.common.message.bean.SendSocketChatBean
import com.common.message.bean.SocketDeleteMsgBean
import com.common.message.bean.SocketPackageBean
import com.common.message.bean.SocketRoomBean
import com.common.message.connect.FYWebSocketClient
import com.common.message.connect.SecretUtil
import com.tools.BaseApp
import com.tools.log.AppLogcat
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame

object SendMessageManager {

    private val TAG = "FYWebSocketClient"

    //发送心跳包
    fun sendHeartMessagePackage(): Boolean {
        // The heartbeat carries only command code 1000 with no body. It uses the default login
        // check, so it returns false until socketIsLogin is true.
        return if (sendMessagePackageToSocket(SocketPackageBean(1000.toShort()))) {
            AppLogcat.logger.d(TAG, "心跳包 发送成功")
            true
        } else {
            AppLogcat.logger.d(TAG, "心跳包 发送失败")
            false
        }
    }

    //发送login 请求
    fun sendLoginMessagePackage(): Boolean {
        AppLogcat.logger.d(TAG, "login send")
        val messageLoginBean = MessageLoginBean(
            BaseHttpUtils.getSessionId(),
            1, BaseHttpUtils.getLatestLoginTime(),
            1, 1, BaseApp.application.getPackageChannel().channelCode
        )

        val toJson = GsonUtils.toJson(messageLoginBean)
        val socketPackageBean = SocketPackageBean(1001.toShort(), toJson.toByteArray())
        // Passes false to skip the login check, so this packet needs only an open connection.
        return if (sendMessagePackageToSocket(socketPackageBean, false)) {
            AppLogcat.logger.d(TAG, "login package发送成功")
            true
        } else {
            AppLogcat.logger.d(TAG, "login package发送失败")
            false
        }
    }

    //发送聊天消息
    fun sendChatMessagePackage(sendSocketChatBean: SendSocketChatBean): Boolean {
        val toJson = GsonUtils.toJson(sendSocketChatBean)
        val socketPackageBean = SocketPackageBean(1005.toShort(), toJson.toByteArray())
        // The result is passed back unchanged; the also block only logs it.
        return (sendMessagePackageToSocket(socketPackageBean)).also {
            AppLogcat.logger.d(TAG, "ChatMessage package $it")
        }
    }

    //发送im IN ROOm
    fun sendInRoomMessagePackage(socketRoomBean: SocketRoomBean): Boolean {
        val toJson = GsonUtils.toJson(socketRoomBean)
        val socketPackageBean = SocketPackageBean(1003.toShort(), toJson.toByteArray())
        return (sendMessagePackageToSocket(socketPackageBean)).also {
            AppLogcat.logger.d(TAG, "InRoom package $it")
        }
    }

    //发送im OUT ROOm
    fun sendOutRoomMessagePackage(socketRoomBean: SocketRoomBean) {
        val toJson = GsonUtils.toJson(socketRoomBean)
        val socketPackageBean = SocketPackageBean(1004.toShort(), toJson.toByteArray())
        // The send result is only logged here, and the function returns Unit, so callers cannot
        // tell whether leaving the room failed.
        return sendMessagePackageToSocket(socketPackageBean).let {
            AppLogcat.logger.d(TAG, "OutRoom package $it")
        }
    }

    //删除聊天
    fun sendDeleteMessagePackage(deleteMsgBean: SocketDeleteMsgBean) {
        val toJson = GsonUtils.toJson(deleteMsgBean)
        val socketPackageBean = SocketPackageBean(1006.toShort(), toJson.toByteArray())
        return sendMessagePackageToSocket(socketPackageBean).let {
            AppLogcat.logger.d(TAG, "Delete package $it")
        }
    }


    /**
     * @description 所有指令 本地判断是否能运行
     */

    private fun sendMessagePackageToSocket(
        msg: SocketPackageBean,
        checkSocketIsActive: Boolean = true
    ) = try {
        if (FYWebSocketClient.isConnected) {
            // True when the check is skipped, as for login, or when the receive side reports a
            // logged-in session.
            var active =
                !checkSocketIsActive || ReceiveMessageManager.socketIsLogin// 发送消息需要登录
            if (active) {
                // Encodes the package with SecretUtil and sends it as a binary frame. sync()
                // blocks the calling thread until the write completes and rethrows a failed write.
                // A null future or channel falls through to false.
                FYWebSocketClient.channelFuture?.channel()
                    ?.writeAndFlush(BinaryWebSocketFrame(SecretUtil.encode(msg)))?.sync()
                    ?.isSuccess
                    ?: false
            } else {
                AppLogcat.logger.d(TAG, "ReceiveMessageManager.socketIsActive is false")

                false
            }
        } else {
            false
        }
    } catch (e: Exception) {
        // Any exception, including a write failure rethrown by sync(), is printed and reported as
        // false rather than propagated.
        e.printStackTrace()
        false
    }


}
