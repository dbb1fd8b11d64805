/*
 * Robolectric tests of the message socket. Each test logs a user in over the stub's websocket with
 * logInOnSocket, has the operator push orders through operatorPush, and then polls with waitUntil
 * for what the app shows. Events of chosen types from EventBus go into a CopyOnWriteArrayList, so
 * the test can read it while the subscriber adds. After each test the subscriptions and the socket
 * are ended so no connection outlives it. Notifications are read from the shadow
 * NotificationManager under the system-notification id, and toasts through the text views in their
 * custom views.
 */
package com.common.message

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.common.Constants
import com.common.PushSysMsgManagers
import com.common.R
import com.common.message.manage.AdviseNumEvent
import com.obdavex.zhibo.AppRobolectricTest
import com.tools.event.EventBus
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageSocketTest : AppRobolectricTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<Any>()
    private val subscriptions = CompositeDisposable()

    private fun <T : Any> collect(type: Class<T>) {
        subscriptions.add(EventBus.getFlowable(type).subscribe { events.add(it) })
    }

    private fun notification(): Notification? =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(Constants.Push.NOTIFICATION_SYSTEM_ID)

    /**
     * Gives false rather than failing while no notification is shown yet, so it can be polled
     * inside waitUntil.
     */
    private fun shown(text: String) = notification()?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() == text

    /**
     * Unlike shown, this throws if no notification exists, so call it only after shown has held.
     */
    private fun title() = notification()!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    /**
     * Only toasts with a custom view holding a TextView of that id count; others map to null and
     * are dropped.
     */
    private fun toastTexts(id: Int) = shadowOf(app).shownToasts.mapNotNull { it.view?.findViewById<TextView>(id)?.text?.toString() }

    /**
     * Builds the order from the uid, the type and any extra fields. For example, push(10001,
     * "notice", "content" to "x") sends {"uid":10001,"type":"notice","content":"x"}.
     */
    private fun push(uid: Long, type: String, vararg fields: Pair<String, Any>) =
        operatorPush(server, JSONObject().put("uid", uid).put("type", type).apply { fields.forEach { put(it.first, it.second) } })

    @After
    fun endSocket() {
        // clear disposes every subscription but leaves the container usable for the next test.
        subscriptions.clear()
        stopSocket()
    }

    @Test
    fun afterLoginThePushesOfTheServerReachTheUser() {
        collect(AdviseNumEvent::class.java)
        val user = logInOnSocket(server, 10001)

        push(user.uid, "notice", "content" to "今晚系统维护")
        waitUntil { shown("今晚系统维护") }
        assertEquals("系统通知", title())
        assertEquals("今晚系统维护", PushSysMsgManagers.readAll().last().content)

        push(user.uid, "reminder", "content" to "您预约的比赛即将开始", "redirectUrl" to "fishlive://page/ScheduleDetail?scheduleId=7")
        waitUntil { shown("您预约的比赛即将开始") }
        // A reminder's title is the app name, not the fixed title of a notice.
        assertEquals(app.getString(R.string.app_name), title())

        // 150 + 200 experience passes 300: level 3, and the profile is read again from the server
        push(user.uid, "integral", "grow" to 200, "score" to 10, "content" to "每日签到")
        // Waiting for both the user/detail request and level 3 makes sure the refreshed profile is
        // stored before the asserts read it.
        waitUntil { "user/detail" in server.received && account().growDtoId == 3 }
        assertTrue("经验+200,积分+10" in toastTexts(R.id.tv_add))
        assertTrue("3" in toastTexts(R.id.tv))
        assertEquals(350, account().grow)
        assertEquals(90, account().score)

        push(user.uid, "advice")
        waitUntil { events.any { it is AdviseNumEvent } }
        // The first AdviseNumEvent must report exactly one unread advice.
        assertEquals(1, (events.first { it is AdviseNumEvent } as AdviseNumEvent).bean.num)
        assertTrue(PushSysMsgManagers.isHaveUnreadAdvise())
    }

    @Test
    fun theSocketHeartbeatsAndComesBackAfterTheServerDropsIt() {
        logInOnSocket(server, 10001)
        // Message code 1000 must reach the server; the 40 s limit leaves room for the client's
        // sending interval.
        waitUntil(40_000) { 1000 in server.socket.received }

        // Restarting the server's socket drops the connection; the client must reconnect and log
        // in again on its own.
        server.socket.stop()
        server.socket.start()
        val before = account().latestLoginTime
        // Two 1001 messages in all means one from the first connection and one after the restart.
        // The rising login time shows the new login was stored.
        waitUntil(40_000) { server.socket.received.count { it == 1001 } == 2 && account().latestLoginTime > before }

        // a new login replaces the socket's service: the thread of the one replaced ends
        logInOnSocket(server, 10001)
        // Exactly one thread named message_ may remain, which proves the replaced service's thread
        // ended.
        waitUntil(20_000) { Thread.getAllStackTraces().keys.count { it.name.startsWith("message_") } == 1 }
    }
}
