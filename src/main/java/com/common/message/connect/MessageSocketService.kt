/*
 * Keeps one WebSocket connection alive from a background HandlerThread that loops, pausing 3, 10
 * or 15 seconds between passes. On each pass it does one of three things: sends a heartbeat
 * through SendMessageManager, opens a connection to the session host with FYWebSocketClient, or
 * tears down a stale connection. The companion holds the single live instance. disConnect closes
 * that instance and starts a replacement, and checkLastActive restarts the service when the loop
 * has not stamped lastActiveTime for over 15 seconds. Incoming packages go to
 * ReceiveMessageManager, and its shared socketIsLogin flag is cleared on every teardown so that
 * login is sent again.
 */
package com.common.message.connect

import android.os.HandlerThread
import android.text.TextUtils
import com.common.Constants
import com.common.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.event.SocketStatusChangeEvent
import com.common.message.bean.SocketPackageBean
import com.common.sp.CommonPref
import com.common.message.manage.ReceiveMessageManager
import com.common.message.manage.SendMessageManager
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.log.AppLogcat
import com.tools.storage.sp.SharePreferencesStorage
import com.tools.tools.NetworkUtils
import com.tools.tools.ThreadUtils

/**
 * Each instance gets a thread name that includes its creation time. Nothing runs until start(),
 * which newMessageSocketService calls right after construction.
 */
class MessageSocketService
/**
 * 实例化对象的时候一定要调用start方法
 */
//这里保证同一时间只有一个service实例
    : HandlerThread("message_" + System.currentTimeMillis()) {//开启一个新的线程
    /**
     * 上次活动时间
     */
    private var lastActiveTime: Long = System.currentTimeMillis()
    /**
     * 心跳间隔
     */
    private var heartbeatInterval: Int = 0

    // The loop runs only while this object is lastActiveInstance. Once disConnect installs a new
    // instance, this thread ends after its current sleep (its looper quits before it runs), so
    // only one loop drives the socket at a time.
    override fun onLooperPrepared() {

//socket请求链接这里不处理返回结果，在 FYWebSocketClient中设置监听
        super.onLooperPrepared()
        // Thread does not override equals, so this is an identity check against the volatile
        // companion field, and a replaced instance stops at its next check.
        while (this == lastActiveInstance) {
            // Stamped at the top of every pass. checkLastActive treats a stamp older than 15000 ms
            // as a hung loop.
            lastActiveTime = System.currentTimeMillis()
            // Default pause when connected or when no connection is wanted. The connect branch
            // raises it to 10000 ms and the still-connecting branch to 15000 ms.
            var times: Long = 3000L
            if (FYWebSocketClient.isConnected) {
                heartbeat()
            } else if (NetworkUtils.isAvailable(BaseApp.application)
                    && FYWebSocketClient.isNeedConnect()) {
                if (!FYWebSocketClient.isConnecting()) {
                    // Host priority: the logged-in account's session, else the stored session URL,
                    // else Constants.sessionHost when that URL is empty.
                    val sessionHost = if (AccountManager.hasLoginAccount())
                        AccountManager.getLoginAccount(AccountInfo::class.java).getSession()
                    else
                        SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getSessionUrl().ifEmpty { Constants.sessionHost }
                    // An empty host leaves nothing to connect to, so the user is logged out with
                    // the can't-reach-server message while the loop keeps running.
                    if (TextUtils.isEmpty(sessionHost)) {
                        BaseApp.application.onUserLogout(BaseApp.application.getString(R.string.can_t_reach_server))
                    } else {
                        //断开重连与exceptionCaught 一块，统一在exceptionCaught中断开连接
                        AppLogcat.logger.d(TAG, "未连接socket，启动连接--->$sessionHost")
                        // The listener is set before connect() so it is in place when this attempt
                        // reports back.
                        FYWebSocketClient.setOnConnectListener(object : FYWebSocketClient.OnConnectListener {
                            override fun onSuccess() {
                                // The message handler is installed before the login package is
                                // sent, so the server's reply to login already has a receiver.
                                ThreadUtils.runOnIOThread {
                                    //设置接受消息的处理
                                    FYWebSocketClient.setOnChannelHandler(object : FYWebSocketClient.OnChannelHandler {
                                        //断开重连统一这一处理
                                        override fun onExceptionCaught(cause: Throwable) {
                                            // Errors on an open channel only clear the connection
                                            // state; reconnecting is left to a later pass of the
                                            // loop.
                                            ThreadUtils.runOnIOThread {
                                                //打印错误内容
                                                AppLogcat.logger.d(TAG, "socket连接中发生错误--->" + cause.message)
                                            }
                                            //关闭与服务器的http连接
                                            disConnection()
                                        }

                                        override fun onMessageReceived(msg: SocketPackageBean) {
                                            // Handed off to an IO thread so ReceiveMessageManager
                                            // work does not run on the caller's thread.
                                            ThreadUtils.runOnIOThread { ReceiveMessageManager.receiveMsg(msg) }
                                        }
                                    })
                                    //发送登录消息
                                    SendMessageManager.sendLoginMessagePackage()
                                }
                            }

                            override fun onFailed() {

                                ThreadUtils.runOnIOThread {
                                    //链接失败
                                    AppLogcat.logger.d(TAG, "socket连接失败，等待--->")
                                    // Only closes the client; the next pass decides whether to
                                    // retry.
                                    FYWebSocketClient.close()
                                }
                            }

                            override fun onError(cause: Exception) {
                                ThreadUtils.runOnIOThread {
                                    //元件发生错误
                                    AppLogcat.logger.d(TAG, "socket连接时发生错误--->" + cause.message)
                                    disConnection()
                                }
                            }
                        })
                        // Non-null here because the null or empty case took the logout branch
                        // above.
                        FYWebSocketClient.connect(sessionHost!!)
                        // Gives the attempt 10 seconds. If it is still connecting on the next
                        // pass, the else branch drops it and waits 15 seconds: connect at t=0,
                        // still pending at t=10 s, torn down, next attempt around t=25 s.
                        times = 10000L
                    }
                } else {
                    AppLogcat.logger.d(TAG, "断开连接，15秒后重试--->")
                    times = 15000L
                    disConnection()
                }
            } else {
                //当前网络不可用或没有进入房间
                AppLogcat.logger.d(TAG, "当前网络不可用或用户没有进入过直播间，等待--->")
                // While there is no network or no need to connect, teardown repeats every 3
                // seconds, keeping the flags and login state reset.
                disConnection()
            }
            sleepMillis(times)
        }
        // Ends this HandlerThread's looper once another instance has taken over.
        quit()
    }

    /**
     * 发送心跳，确保服务器还存活
     */
    private fun heartbeat() {
        //每次循环3秒，4次后再发送
        heartbeatInterval++
        if (heartbeatInterval > 3) {
            //心跳跳动时间已到
            heartbeatInterval = 0
            //发送心跳包
            if (!SendMessageManager.sendHeartMessagePackage()) {
                // A failed heartbeat send replaces the whole service, which also ends this loop at
                // its next identity check.
                disConnect()
            } else {
                // If the heartbeat goes through but the socket is not logged in, a fresh login
                // package is sent, and a failure there also restarts the service.
                if (!ReceiveMessageManager.socketIsLogin) {
                    //socket不在活跃状态，重新登录socket
                    AppLogcat.logger.d(TAG, "socket未处于活跃状态，登录socket--->")
                    if (!SendMessageManager.sendLoginMessagePackage()) {
                        disConnect()
                    }
                }
            }
        }
    }

    private fun sleepMillis(time: Long) {
        try {
            // An interrupt only cuts the wait short; the loop carries on.
            HandlerThread.sleep(time)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    // Setting connecting to false lets a later pass start a new connect. Clearing socketIsLogin
    // makes the heartbeat resend login. SocketStatusChangeEvent lets subscribers react to the
    // drop.
    fun disConnection() {
        AppLogcat.logger.d(TAG, "disConnection--->")
        FYWebSocketClient.close()
        FYWebSocketClient.setConnecting(false)
        //重连时默认登录为false
        ReceiveMessageManager.socketIsLogin = false
        EventBus.publishEvent(SocketStatusChangeEvent())
    }

    companion object {

        const val TAG = "FYWebSocketClient"

        /**
         * Volatile so the looping thread sees a replacement set from another thread and exits.
         */
        @Volatile
        private var lastActiveInstance: MessageSocketService? = null

        /**
         * A null instance, as after start() threw, is treated like a stale one and triggers a
         * restart.
         */
        fun checkLastActive() {
            AppLogcat.logger.d(TAG, "checkLastActive()")
            if (lastActiveInstance != null) {
                //服务正常判断一下上次响应时间 超过15秒认为当前服务假死,重新创建
                if (System.currentTimeMillis() - lastActiveInstance!!.lastActiveTime > 15000) {
                    disConnect()
                }
            } else {
                disConnect()
            }

        }

        fun disConnect() {
            //关闭已运行的链接
            AppLogcat.logger.d(TAG, "重新连接WebSocket")
            // The old instance's connection is closed before the new thread starts, so the new
            // loop begins with the client closed.
            lastActiveInstance?.disConnection()
            newMessageSocketService()
        }

        private fun newMessageSocketService() {
            try {
                lastActiveInstance = MessageSocketService()
                lastActiveInstance?.start()
            } catch (e: Exception) {
                e.printStackTrace()
                // Cleared on failure so the next checkLastActive call sees null and tries again.
                lastActiveInstance = null
            }
        }
    }
}
