/*
 * Creates the push notification channel and posts push messages as system notifications whose tap
 * opens PushActivity with the redirect URL. On Android O and later, initChannel should run before
 * showNotification, because the builder only names mChannelId and the system does not show
 * notifications posted to a channel that does not exist. Every message uses the one id
 * Constants.Push.NOTIFICATION_SYSTEM_ID, so a new push replaces the one still shown rather than
 * stacking.
 */
package com.obdavex.zhibo.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.common.Constants
import com.obdavex.zhibo.R
import com.tools.BaseApp

object PushManager {

    var mChannelId: String = "com.obdavex.zhibo.push"
    /**
     * Only handed to NotificationChannelUtil; no channel with this id is created here.
     */
    var mSilentChannelId: String = "silent_channel"
    private var mChannelName: String = "消息推送"
    private var mChannelDescription: String = "消息推送"

    /**
     * 初始化操作
     */
    fun initChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //修改消息渠道id
            NotificationChannelUtil.initChannelId(mChannelId, mSilentChannelId)
            val manager = BaseApp.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Once the channel exists, calling this again with the same id keeps its importance,
            // sound and vibration, so changing them here does not reach existing installs.
            val channel = NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_HIGH)
            channel.description = mChannelDescription
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            // Entries alternate wait and vibrate times in milliseconds, starting with a 100 ms
            // wait.
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            channel.setShowBadge(true)
            manager.createNotificationChannel(channel)
        }
    }

    @SuppressLint("RestrictedApi")
    fun showNotification(context: BaseApp, content: String, title: String, redirectUrl: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationConfig = getNotificationConfig(context)
        // Priority only matters before O; from O on, the channel's importance decides.
        notificationConfig.setSmallIcon(R.mipmap.ic_launcher)//图标
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setAutoCancel(true)//点击后自动消失
        // With an empty URL no content intent is set, so a tap opens nothing.
        if (!TextUtils.isEmpty(redirectUrl)) {//跳转
            notificationConfig.setContentIntent(getNotificationPending(context, redirectUrl))
        }
        notificationConfig.setContentTitle(title)
        notificationConfig.setContentText(content)
        val mNotification = notificationConfig.build()
        manager.notify(Constants.Push.NOTIFICATION_SYSTEM_ID, mNotification)
    }

    private fun getNotificationConfig(context: BaseApp): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(context, mChannelId)
        } else {
            builder = NotificationCompat.Builder(context, mChannelId)
            builder.run {
                builder.setDefaults(0x07)
            }
        }
        return builder
    }

    private fun getNotificationPending(context: BaseApp, redirectUrl: String): PendingIntent {
        val bundle = Bundle()
        bundle.putString("link", redirectUrl)
        val intent = Intent(context, PushActivity::class.java)
        intent.putExtras(bundle)
        // Request code 0 and FLAG_UPDATE_CURRENT give every call the same PendingIntent, so its
        // link extra is overwritten by the latest push.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun cancelAllNotification(context: BaseApp) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
    }
}
