/*
 * Routes each incoming socket package by its short messageType code. For most codes it decodes the
 * payload bytes as UTF-8 JSON, parses it into a bean with GsonUtils and publishes a matching event
 * on EventBus for subscribers. Some branches also change shared state first: the socketIsLogin
 * flag, the logged-in account's login time, score and grow, the PushSysMsgManagers notice list and
 * unread advice count, and the app-wide logout through BaseApp. Codes with no branch are only
 * logged, and the 2000, 2002 and 2006 branches only log without reading the payload.
 */
package com.common.message.manage

import android.util.Log

import com.blankj.utilcode.util.GsonUtils
import com.common.PushSysMsgManagers
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.event.UserInfoChangeEvent
import com.common.message.bean.MessageLoginBean
import com.common.message.bean.SocketAdviseNumBean
import com.common.message.bean.SocketChatBean
import com.common.message.bean.SocketChatGiftBean
import com.common.message.bean.SocketChatSysTextBean
import com.common.message.bean.SocketChatTextBean
import com.common.message.bean.SocketCompelLogout
import com.common.message.bean.SocketDeleteMsgBean
import com.common.message.bean.SocketErrorBean
import com.common.message.bean.SocketIntegralChangeBean
import com.common.message.bean.SocketNoticeListBean
import com.common.message.bean.SocketPackageBean
import com.common.message.bean.SocketRoomBean
import com.common.message.bean.SocketRoomViewNumBean
import com.common.message.bean.SocketScheduleBean
import com.common.message.bean.SocketSendMsgSuccessBean
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.log.AppLogcat

import kotlin.text.Charsets

object ReceiveMessageManager {

    private const val TAG = "FYWebSocketClient"

    /**
     * Each branch compares against a Short literal, so a code matches only when it is exactly
     * equal, and at most one branch runs per package.
     */
    fun receiveMsg(msg: SocketPackageBean) {
        when (msg.messageType) {
            2000.toShort() -> {
                //后台返回心跳

                AppLogcat.logger.d(TAG, "心跳返回")

            }
            2001.toShort() -> {
                //登录成功


                socketIsLogin = true

                // socketIsLogin is already true at this point, so it stays true even if this
                // payload fails to parse.
                val jsonStr = String(msg.data, Charsets.UTF_8)

                AppLogcat.logger.d(TAG, "登录成功,jsonStr:$jsonStr")

                val messageLoginBean = GsonUtils.fromJson(jsonStr, MessageLoginBean::class.java)

                // The login time is written only when an account is stored locally, but the
                // success event below is published in either case.
                if (AccountManager.hasLoginAccount()) {
                    AccountManager.getLoginAccount(AccountInfo::class.java).putLatestLoginTime(messageLoginBean.latestLoginTime)

                }

                // Subscribers get the success event only after the login time has been saved, so
                // they can read the updated value.
                EventBus.publishEvent(SocketConnectSuccessEvent())

            }

            2002.toShort() -> {
                //退出登录

                AppLogcat.logger.d(TAG, "退出socket登录")
            }
            2003.toShort() -> {
                //进入直播间
                AppLogcat.logger.d(TAG, "-")

                val jsonStr = String(msg.data, Charsets.UTF_8)

                val roomBean = GsonUtils.fromJson(jsonStr, SocketRoomBean::class.java)

                EventBus.publishEvent(InRoomSocketEvent(roomBean))

            }
            2004.toShort() -> {
                //离开直播间
                AppLogcat.logger.d(TAG, "离开直播间")

                // This branch never reads the payload and always publishes the event with false.
                EventBus.publishEvent(OutRoomSocketEvent(false))
            }
            2005.toShort() -> {
                //发送消息

                AppLogcat.logger.d(TAG, "发送聊天消息 成功")

                val jsonStr = String(msg.data, Charsets.UTF_8)

                val socketSendMsgSuccessBean = GsonUtils.fromJson(jsonStr, SocketSendMsgSuccessBean::class.java)

                // Only the flag from the reply is passed on, and the rest of the parsed bean is
                // dropped.
                val flag = socketSendMsgSuccessBean.flag

                EventBus.publishEvent(SendMsgSuccessSocketEvent(flag))


            }
            2006.toShort() -> {
                //删除直播间消息
                AppLogcat.logger.d(TAG, "删除聊天消息")

            }
            3000.toShort() -> {
                //推送直播间消息

                AppLogcat.logger.d(TAG, "推送聊天消息")

                val jsonStr = String(msg.data, Charsets.UTF_8)

                // The same JSON is parsed twice: first as the generic bean to read msgType, then
                // as the type-specific bean to get typed content. That content is copied onto the
                // generic bean, so the event carries both. A msgType other than 1, 2 or 3
                // publishes nothing.
                val socketChatBean = GsonUtils.fromJson(jsonStr, SocketChatBean::class.java)

                when (socketChatBean.msgType) {
                    1 -> {

                        // A text message (msgType 1) puts its content string on both the generic
                        // bean and the event.
                        val textBean = GsonUtils.fromJson(jsonStr, SocketChatTextBean::class.java)

                        Log.i("ChatDebug", textBean.content)

                        socketChatBean.content = textBean.content

                        EventBus.publishEvent(ChatTextMsgSocketEvent(socketChatBean, textBean.content))
                    }
                    2 -> {
                        // A gift message (msgType 2) is handled like text, but its content has the
                        // gift bean's own type.
                        val giftBean = GsonUtils.fromJson(jsonStr, SocketChatGiftBean::class.java)

                        Log.i("ChatDebug", giftBean.content.toString())

                        socketChatBean.content = giftBean.content


                        EventBus.publishEvent(ChatGitMsgSocketEvent(socketChatBean, giftBean.content))

                    }
                    3 -> {
                        // A system text message (msgType 3) follows the same path, with content
                        // from the system text bean.
                        val sysTextBean = GsonUtils.fromJson(jsonStr, SocketChatSysTextBean::class.java)

                        Log.i("ChatDebug", sysTextBean.content.toString())

                        socketChatBean.content = sysTextBean.content


                        EventBus.publishEvent(ChatSystemMsgSocketEvent(socketChatBean, sysTextBean.content))

                    }
                }


            }
            3001.toShort() -> {
                AppLogcat.logger.d(TAG, "推送删除聊天消息")

                val jsonStr = String(msg.data, Charsets.UTF_8)


                // The whole parsed delete bean is forwarded, and no local state changes here.
                val deleteMsgBean = GsonUtils.fromJson(jsonStr, SocketDeleteMsgBean::class.java)

                EventBus.publishEvent(DeleteMsgSocketEvent(deleteMsgBean))

            }
            3002.toShort() -> {

                val jsonStr = String(msg.data, Charsets.UTF_8)

                val bean = GsonUtils.fromJson(jsonStr, SocketNoticeListBean::class.java)

                AppLogcat.logger.d(TAG, "推送系统通知消息，jsonStr：$jsonStr")

                // Every notice in one package gets the same local receive time. It is set before
                // the list is stored and published, so both copies carry it.
                val currentTimeMillis = System.currentTimeMillis()

                bean.notices.forEach {
                    it.receiveTime = currentTimeMillis
                }
                // toMutableList hands the manager its own list rather than the bean's list.
                PushSysMsgManagers.add(bean.notices.toMutableList())

                EventBus.publishEvent(NoticeMsgSocketEvent(bean.notices))

            }
            3003.toShort() -> {
                AppLogcat.logger.d(TAG, "推送金币，经验值变更消息")

                val jsonStr = String(msg.data, Charsets.UTF_8)

                val socketIntegralChangeBean = GsonUtils.fromJson(jsonStr, SocketIntegralChangeBean::class.java)


                // Both fields arrive as deltas. score is added to the stored score and grow to the
                // stored grow.
                val info = AccountManager.getLoginAccount(AccountInfo::class.java)
                // Both values are read before any write, so the level check below compares the old
                // grow with the new one. For example, a stored grow of 250 plus a delta of 100
                // gives 350. getLevel(250) is 2 and getLevel(350) is 3, so newLevel becomes 3.
                val originScore = info.getScore()
                val originExperience = info.getGrow()
                val newExperience = socketIntegralChangeBean.grow + originExperience

                // The new score and grow are stored before the event goes out, so subscribers that
                // read the account see the new totals.
                info.putScore(originScore + socketIntegralChangeBean.score)
                info.putGrow(newExperience)

                /**
                 * 通过原有等级与最新等级判断变化情况
                 */
                if (getLevel(newExperience) > getLevel(originExperience)) {
                    socketIntegralChangeBean.newLevel = getLevel(newExperience)
                } else {
                    // -1 means the level did not rise, which also covers a zero or negative grow
                    // delta.
                    socketIntegralChangeBean.newLevel = -1
                }


                EventBus.publishEvent(UserInfoChangeEvent(socketIntegralChangeBean))

            }
            3004.toShort() -> {
                /**
                 * 推送首页预约赛程消息
                 */
                val jsonStr = String(msg.data, Charsets.UTF_8)
                AppLogcat.logger.d(TAG, "推送首页预约赛程消息:$jsonStr")
                val scheduleBean = GsonUtils.fromJson(jsonStr, SocketScheduleBean::class.java)
                // The receive time is stamped on the device when the package arrives, not taken
                // from the payload.
                scheduleBean.receiveTime = System.currentTimeMillis()
                EventBus.publishEvent(ScheduleSocketEvent(scheduleBean))
            }
            3005.toShort() -> {
                /**
                 * 推送直播间观看人数
                 */

                val jsonStr = String(msg.data, Charsets.UTF_8)
                AppLogcat.logger.d(TAG, "推送直播间观看人数:$jsonStr")
                val viewNumBean = GsonUtils.fromJson(jsonStr, SocketRoomViewNumBean::class.java)
                // The parsed viewer-count bean is forwarded as it is.
                EventBus.publishEvent(RoomViewNumEvent(viewNumBean))

            }
            3006.toShort() -> {
                /**
                 * 推送强制下线消息
                 */

                val jsonStr = String(msg.data, Charsets.UTF_8)
                val compelLogout = GsonUtils.fromJson(jsonStr, SocketCompelLogout::class.java)
                AppLogcat.logger.d(TAG, "推送强制下线消息:${compelLogout.tip}")
                // The server's tip text goes to the app's logout handler, and no EventBus event is
                // published for this code.
                BaseApp.application.onUserLogout(compelLogout.tip)

            }
            3008.toShort() -> {
                /**
                 * 建议反馈未读数量
                 */
                val jsonStr = String(msg.data, Charsets.UTF_8)
                AppLogcat.logger.d(TAG, "建议反馈的数量:$jsonStr")
                val socketAdviseNumBean = GsonUtils.fromJson(jsonStr, SocketAdviseNumBean::class.java)

                // The unread count is stored before the event, so a subscriber that reads
                // PushSysMsgManagers sees the same number.
                PushSysMsgManagers.setHasUnreadAdvise(socketAdviseNumBean.num)
                EventBus.publishEvent(AdviseNumEvent(socketAdviseNumBean))

            }
            9999.toShort() -> {
                //服务器返回的错误消息
                AppLogcat.logger.d(TAG, "推送错误消息")

                val jsonStr = String(msg.data, Charsets.UTF_8)

                val errorBean = GsonUtils.fromJson(jsonStr, SocketErrorBean::class.java)

                // The server's error payload is forwarded to subscribers without further handling.
                EventBus.publishEvent(ErrorSocketEvent(errorBean))

            }
            else -> {
                // Unknown codes are only logged, with the payload decoded as UTF-8 for the log
                // line.
                AppLogcat.logger.d(TAG, "收到数据包 未知类型,code:${msg.messageType}  data:${String(msg.data, Charsets.UTF_8)}")

            }
        }

    }

    /**
     * socket登录状态
     */
    var socketIsLogin = false

    /**
     * Thresholds are checked from highest to lowest with strict greater-than, so the first match
     * wins. For example, 100 gives level 1, 101 gives 2, 10000 gives 9 and 10001 gives 10. Zero
     * and negative values give 1, and nothing goes above 10.
     */
    private fun getLevel(experience: Int): Int {
        if (experience > 10000) {
            return 10
        }
        if (experience > 8000) {
            return 9
        }
        if (experience > 5000) {
            return 8
        }
        if (experience > 3200) {
            return 7
        }
        if (experience > 2400) {
            return 6
        }
        if (experience > 1200) {
            return 5
        }
        if (experience > 600) {
            return 4
        }
        if (experience > 300) {
            return 3
        }
        if (experience > 100) {
            return 2
        }
        return 1
    }


}
