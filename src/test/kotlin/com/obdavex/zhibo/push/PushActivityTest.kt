/*
 * Checks what happens when a pushed notification is tapped. The test logs a user in on the socket
 * and sends a push through the server. It waits for that push to become the system notification
 * and fires its content intent, which must start PushActivity. PushActivity then has to start the
 * screen its redirect link names before finishing. The socket helper is stopped after each test.
 */
package com.obdavex.zhibo.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.common.Constants
import com.common.message.logInOnSocket
import com.common.message.operatorPush
import com.common.message.stopSocket
import com.obdavex.zhibo.AppRobolectricTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushActivityTest : AppRobolectricTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun endSocket() = stopSocket()

    @Test
    fun tappingANotificationOpensThePageItsLinkNames() {
        val user = logInOnSocket(server, 10001)
        operatorPush(server, JSONObject().put("uid", user.uid).put("type", "reminder")
            .put("content", "您关注的主播开播了").put("redirectUrl", "fishlive://page/LiveDetail?roomNum=8001"))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.getNotification(Constants.Push.NOTIFICATION_SYSTEM_ID)?.extras?.getCharSequence(Notification.EXTRA_TEXT) == "您关注的主播开播了" }

        // Robolectric only records started activities, so PushActivity is built by hand below from
        // the intent this fired.
        notifications.getNotification(Constants.Push.NOTIFICATION_SYSTEM_ID).contentIntent.send()
        val tapped = shadowOf(app).nextStartedActivity
        assertEquals(PushActivity::class.java.name, tapped.component!!.className)
        val activity = Robolectric.buildActivity(PushActivity::class.java, tapped).setup().get()
        // PushActivity must finish on its own once it has routed the link.
        waitUntil { activity.isFinishing }
        val room = shadowOf(app).nextStartedActivity
        assertEquals("com.bridalio.ui.room.RoomActivity", room.component!!.className)
        // The query part roomNum=8001 of the link has to arrive as the string extra "8001" on the
        // room screen's intent.
        assertEquals("8001", room.getStringExtra("roomNum"))
    }
}
