/*
 * Drives RoomActivity end to end under Robolectric against the server object the tests reach as
 * `server`. Each test logs a user onto the socket, opens rooms through the same ARouter route the
 * app uses, then waits on the adapters, views, player, toasts and server records an action should
 * change. Helpers find the chat through the room's single ChatFragment, act as other users through
 * biz calls and relayed room messages, and advance the main looper's clock so delayed posts and
 * frames run. Every controller and TV a test starts is recorded so the teardown can close them and
 * stop the socket.
 */
package com.bridalio.ui.room

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.SystemClock
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.AliPlayerFactory
import com.bridalio.R
import com.bridalio.ui.room.adapter.ChatAdapter
import com.bridalio.ui.room.adapter.GiftAdapter
import com.bridalio.ui.room.adapter.MatchAdapter
import com.bridalio.ui.room.adapter.RankingAdapter
import com.bridalio.ui.room.presenter.RoomPresenterImpl
import com.bridalio.ui.widget.ChatTextView
import com.bridalio.ui.widget.NameClickSpan
import com.business.ui.concern.ConcernFragment
import com.business.ui.concern.ConcernSecondFragment
import com.business.ui.concern.adapter.ConcernSecondAdapter
import com.business.http.resp.ConcernRespBean
import com.common.PrivacyUtil
import com.common.message.account
import com.common.message.logInOnSocket
import com.common.message.stopSocket
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.protobuf.ByteString
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.AppRobolectricTest
import com.obdavex.zhibo.ui.main.MainActivity
import com.ui.widget.player.PlayerView
import com.ui.widget.recyclerview.AppRecyclerView
import java.net.HttpURLConnection
import java.net.URL
import org.fourthline.cling.standin.TvRenderer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RoomActivityTest : AppRobolectricTest() {
    /**
     * A getter, so each use reads the application Robolectric currently holds instead of one
     * captured when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller a test opens, room or host activity alike, so closeRooms can take all of
     * them down.
     */
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * The TVs tvOn started; each one is stopped after the test.
     */
    private val tvs = ArrayList<TvRenderer>()

    @Before
    fun freshRoomCaches() {
        // the room's caches live as long as the process: each test starts from its own server
        RoomPresenterImpl.roomInfoCache.clear()
        // The hot-live and gift caches are nulled, and the follow list cache is cleared too, so
        // each screen loads again from this test's server.
        RoomPresenterImpl.hotLiveCache = null
        RoomPresenterImpl.giftListCache = null
        AttentionManager.clearAttentionListCache()
    }

    @After
    fun closeRooms() {
        // runCatching stops one failing teardown, such as a controller the test already destroyed
        // itself, from skipping the rest of the controllers and the socket stop.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        stopSocket()
        // the TVs go off, and the app's device list (kept for the process) hears it
        tvs.forEach { it.stop() }
        // Runs what the stops posted to the main looper before the next test begins.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Opens the room as the app does: its route with the room number. */
    private fun openRoom(roomNum: String): ActivityController<RoomActivity> {
        // Navigating without a context starts the activity from the application, so the started
        // intent is taken from the shadow application and built into a real RoomActivity.
        ARouter.getInstance().build("/livestream/activity/main").withString("roomNum", roomNum).withLong("viewNum", 9).navigation()
        val intent = shadowOf(app).nextStartedActivity
        // setup runs create, start and resume, so the room's fragments and views exist once it
        // returns.
        val controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        opened.add(controller)
        // Returns only after the room's info has come from the server, so callers see a loaded
        // room.
        waitUntil { controller.get().mRoomInfo != null }
        return controller
    }

    /** Waits until the app is in the room on the socket: the room's notice has come. */
    private fun joined(roomNum: String) = waitUntil { chatOf(roomNum)?.data?.any { it.msgType == 3 && it.roomNum == roomNum } == true }

    /**
     * Finds the opened room by mRoomNum, then its ChatFragment's view, then the adapter of the
     * chat list inside it. Any missing step gives null instead of throwing.
     */
    private fun chatOf(roomNum: String): ChatAdapter? =
        opened.map { it.get() }.filterIsInstance<RoomActivity>().firstOrNull { it.mRoomNum == roomNum }?.let { chat(it).view }
            ?.findViewById<AppRecyclerView>(R.id.recyclerview_chat)?.recyclerView?.adapter as ChatAdapter?

    private fun chat(room: RoomActivity) = room.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()

    /**
     * The most recently made player, which is the one the latest room or mini player is using.
     */
    private fun player() = AliPlayerFactory.getPlayers().last()

    /**
     * Null while no toast has been shown in the test.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** A biz call to the server as [uid], as another app would make it. */
    private fun bizCall(uid: Long, path: String, param: JSONObject): FYPB.COMMON_RESULT {
        // A fresh session for that user; first throws if the uid is not among the server's
        // accounts.
        val session = server.accounts.newSession(server.accounts.users.first { it.uid == uid })
        // The JSON parameters travel as UTF-8 bytes inside the common request, next to the session
        // id.
        val request = FYPB.FY_CLIENT.newBuilder().setCommonReq(FYPB.COMMON_REQ.newBuilder()
            .setClientInfo(FYPB.CLIENT_INFO.newBuilder().setSessionId(session)).setParam(ByteString.copyFromUtf8(param.toString()))).build()
        // httpUrl is joined directly with the path, as with the stream addresses elsewhere, so it
        // already ends in a slash.
        val connection = URL(server.httpUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { request.writeTo(it) }
        // The reply is read back as the same protobuf type, and only its common result is kept;
        // callers check errCode 200.
        return connection.inputStream.use { FYPB.FY_CLIENT.parseFrom(it) }.commonResp.commonResult
    }

    /** Another user in the room says [text] (the server relays it). */
    private fun saysInRoom(uid: Long, roomNum: String, text: String) {
        val user = server.accounts.users.first { it.uid == uid }
        // The message is built with the sender as the socket describes users and pushed to
        // everyone joined to the room, the app included, as if that user had sent it.
        server.socket.toRoom(roomNum, 3000, server.socket.roomMessage(roomNum, server.socket.sendUser(user), 1, text))
    }

    private fun drag(view: View, x: Float, fromY: Float, toY: Float) {
        // All events share one start time and step 20 ms apart. With fromY 300 and toY 100, the
        // five moves land at 260, 220, 180, 140 and 100, and the up event comes at 120 ms.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0))
        for (i in 1..5) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0))
    }

    private fun RecyclerView.row(position: Int): View {
        // A holder for a row exists only once the list has laid that row out, so frames run until
        // it does; the !! below cannot fail after that.
        framesUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Clicks the view showing [text], or the first parent of it that takes clicks. */
    private fun clickText(root: View, text: String) {
        val found = ArrayList<View>()
        framesUntil {
            // Sheet lists are laid out first, because a list without size binds no rows and its
            // texts could not be found.
            layOutSheets(root)
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            found.isNotEmpty()
        }
        var view: View = found.first()
        // Climbs the parents until one has a click listener. If none has, it stops at the root,
        // whose parent is not a View, and clicks that.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** Waits with the main looper's clock going on (frames are drawn, delayed posts run). */
    private fun framesUntil(condition: () -> Boolean) = waitUntil {
        // Each check first moves the main looper's clock on by 20 ms, so animations and
        // postDelayed work advance, which a plain wait on the condition would not do.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        condition()
    }

    /** The chat adds the user's own lines 200 ms after they come back. */
    private fun ownLineShows(condition: () -> Boolean) = framesUntil(condition)

    /** A sheet that slides in has no size until its animation, which no frame here plays: its list is laid out as shown. */
    private fun layOutSheets(view: View) {
        // Only a list with no width that has items is given an exact 320 by 470 pixel size and
        // placed at the origin, and its children are not visited. Any other view group, including
        // an empty list, is searched child by child.
        if (view is RecyclerView && view.width == 0 && (view.adapter?.itemCount ?: 0) > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        } else if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) layOutSheets(view.getChildAt(i))
        }
    }

    private fun turn(controller: ActivityController<RoomActivity>, orientation: Int) {
        // "+land" and "+port" are added to the current qualifiers. The configuration handed to the
        // controller is copied from the resources they changed, so the activity sees the new
        // orientation.
        RuntimeEnvironment.setQualifiers(if (orientation == Configuration.ORIENTATION_LANDSCAPE) "+land" else "+port")
        controller.configurationChange(Configuration(app.resources.configuration))
    }

    @Test
    fun aRoomPlaysItsStreamTurnsLocksAndTakesTheGestures() {
        logInOnSocket(server, 10001)
        val controller = openRoom("1001")
        val room = controller.get()
        val playerview = room.findViewById<PlayerView>(R.id.playerview)
        val portrait = playerview.findViewById<View>(R.id.control_view_poritrait)

        // the room from the server: its high stream (hd 2) plays under its title
        waitUntil { player().playingUrl == server.httpUrl + "live/1001_hd.m3u8" }
        // Title and quality label come from the room record on the server; the quality label
        // follows from the stream picked above.
        assertEquals("英超焦点战 曼城vs利物浦", portrait.findViewById<TextView>(R.id.tv_room_name).text.toString())
        assertEquals("高清", portrait.findViewById<TextView>(R.id.tv_rate).text.toString())

        // refresh reads the room again
        server.business.rooms.first { it.getString("roomNum") == "1001" }.put("title", "英超焦点战 下半场")
        portrait.findViewById<View>(R.id.iv_refresh).performClick()
        waitUntil { portrait.findViewById<TextView>(R.id.tv_room_name).text.toString() == "英超焦点战 下半场" }

        // landscape: the player fills the screen, the room is kept (the manifest lets it turn)
        portrait.findViewById<View>(R.id.iv_toland).performClick()
        // The tap only asks for landscape, and Robolectric does not rotate on its own, so turn
        // applies the change.
        turn(controller, Configuration.ORIENTATION_LANDSCAPE)
        // Same instance: the room was not recreated by the configuration change.
        assertTrue(controller.get() === room)
        assertEquals(View.GONE, room.findViewById<View>(R.id.layout_operate).visibility)

        // locked, back is refused; unlocked, back turns to portrait
        val landscape = playerview.findViewById<View>(R.id.control_view_landscape)
        // The lock button toggles, so the first tap locks and the second tap unlocks.
        landscape.findViewById<View>(R.id.iv_lockscreen).performClick()
        room.onBackPressed()
        assertEquals("请先解除锁屏状态", toast())
        landscape.findViewById<View>(R.id.iv_lockscreen).performClick()
        room.onBackPressed()
        turn(controller, Configuration.ORIENTATION_PORTRAIT)
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.layout_operate).visibility)
        assertFalse(room.isFinishing)

        // an upward drag on the left half brightens the screen, on the right half raises the volume
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Volume starts at 2, with flags 0 so no volume panel is asked for, giving the raise a
        // known baseline.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        val w = portrait.width.toFloat()
        val h = portrait.height.toFloat()
        // Drags from three quarters down to one quarter down, at a quarter of the width, on the
        // left half; the second drag, at three quarters of the width, falls on the right half.
        drag(portrait, w / 4, h * 0.75f, h * 0.25f)
        assertTrue(room.window.attributes.screenBrightness >= 0.5f)
        drag(portrait, w * 3 / 4, h * 0.75f, h * 0.25f)
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2)
    }

    @Test
    fun aUserFollowsAndUnfollowsTheAnchorAndTheFollowTabFollowsSuit() {
        logInOnSocket(server, 10002)
        // the Follow tab, as the main screen shows it
        val concern = ARouter.getInstance().build("/bus/concern").navigation() as ConcernFragment
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup()
        opened.add(host)
        // commitNow attaches the fragment at once, so its child fragments can be waited on
        // straight away.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, concern).commitNow()
        waitUntil { concern.childFragmentManager.fragments.any { it is ConcernSecondFragment } }
        val follow = concern.childFragmentManager.fragments.filterIsInstance<ConcernSecondFragment>().single()
        val list = follow.view!!.findViewById<AppRecyclerView>(com.business.R.id.rv).recyclerView.adapter as ConcernSecondAdapter
        @Suppress("UNCHECKED_CAST")
        fun followed() = (list.data[0].data as? List<ConcernRespBean.Room>)?.map { it.anchor!!.nickName }
        waitUntil { followed() == listOf("篮球阿豪") }

        val room = openRoom("1001").get()
        val button = room.findViewById<TextView>(R.id.tv_subscribe)
        waitUntil { button.text.toString() == "关注" }
        room.findViewById<View>(R.id.layout_subscribe).performClick()
        waitUntil { button.text.toString() == "已关注" }
        // The anchor of room 1001, 20001, joins the 20003 this user already followed, and the
        // follow tab then lists the new anchor first.
        assertEquals(setOf(20003L, 20001L), server.business.follows[10002L])
        assertEquals("关注成功", toast())
        waitUntil { followed() == listOf("小雨解说", "篮球阿豪") }

        room.findViewById<View>(R.id.layout_subscribe).performClick()
        waitUntil { button.text.toString() == "关注" }
        // Unfollowing leaves only the earlier follow, and the tab drops back to its one row.
        assertEquals(setOf(20003L), server.business.follows[10002L])
        waitUntil { followed() == listOf("篮球阿豪") }
    }

    @Test
    fun theChatShowsTheRoomsMessagesSendsTheUsersAndReports() {
        logInOnSocket(server, 10001)
        val room = openRoom("1001").get()
        joined("1001")
        val messages = chatOf("1001")!!
        // the room's notice on entering
        waitUntil { messages.data.any { it.msgType == 3 } }

        // another user speaks and gives a gift
        saysInRoom(10002, "1001", "今晚必胜")
        // The gift goes out through a biz call as 10002, giving one of gift 12 to anchor 20001 in
        // room 1001, and must return errCode 200.
        assertEquals(200, bizCall(10002, "room/sendGift", JSONObject().put("receiver", 20001).put("giftId", 12).put("count", 1).put("roomNum", "1001")).errCode)
        waitUntil { messages.data.any { it.msgType == 1 && it.content == "今晚必胜" } && messages.data.any { it.msgType == 2 } }
        // A received gift also shows the gift effect area in the chat.
        assertEquals(View.VISIBLE, chat(room).view!!.findViewById<View>(R.id.layout_gift).visibility)

        // the user speaks
        val input = chat(room).view!!.findViewById<com.ui.widget.input.InputWithEmojiView>(R.id.inputview)
        // Focus comes before the text is set, as it would when a user types.
        input.editText.requestFocus()
        input.text = "好球"
        chat(room).view!!.findViewById<View>(R.id.tv_send).performClick()
        // the user's own line comes back from the server and is added a moment later
        ownLineShows { messages.data.any { it.sendUid == 10001L && it.content == "好球" } }
        // After a send the input is emptied.
        assertEquals("", input.text)

        // the room is reported
        room.findViewById<PlayerView>(R.id.playerview).findViewById<View>(R.id.tv_report).performClick()
        waitUntil { server.room.reports.isNotEmpty() }
        // The reporter's uids come first, then the targets'; with one report this reads as
        // reporter 10001 and anchor 20001.
        assertEquals(listOf(10001L, 20001L), server.room.reports.map { it.getLong("uid") } + server.room.reports.map { it.getLong("targetUid") })
        waitUntil { toast() == "举报成功，示例平台感谢你的支持" }
    }

    @Test
    fun aGiftIsSentAndTheRankingAnchorAndScheduleTabsShowTheRoom() {
        logInOnSocket(server, 10001)
        val room = openRoom("1001").get()
        joined("1001")
        // the gift sheet under the chat: the server's gifts; the second one is picked and sent
        chat(room).view!!.findViewById<View>(R.id.iv_sendgift).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val gifts = sheet.findViewById<AppRecyclerView>(R.id.recyclerview_gift)!!.recyclerView
        waitUntil { (gifts.adapter as GiftAdapter).data.size == 4 }
        assertEquals("鲜花", (gifts.adapter as GiftAdapter).data[1].giftName)
        // Selects the second gift, which is only sent by the send button below.
        gifts.row(1).performClick()
        sheet.findViewById<View>(R.id.tv_gift_send)!!.performClick()
        // Both the server's account and the app's own account must reach 70. Together with the
        // landscape test, which ends at 50 after a 30-point gift, the user starts at 80 and this
        // gift costs 10.
        waitUntil { server.accounts.users.first { it.uid == 10001L }.score == 70 && account().score == 70 }
        // the gift comes back from the room with its effect
        ownLineShows { chatOf("1001")!!.data.any { it.msgType == 2 && it.sendUid == 10001L } }
        assertEquals(View.VISIBLE, chat(room).view!!.findViewById<View>(R.id.layout_gift).visibility)

        val pages = room.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpage)
        val fragments = room.supportFragmentManager.fragments
        // ranking: the server's givers, most first
        pages.currentItem = 2
        val ranking = fragments.filterIsInstance<RankingFragment>().single().view!!.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView.adapter as RankingAdapter
        waitUntil { ranking.data.size == 3 }
        assertEquals(listOf("主播阿杰" to 120, "超管" to 40, "球迷小王" to 10), ranking.data.map { it.nickName to it.contribution })

        // the anchor
        pages.currentItem = 1
        val anchor = fragments.filterIsInstance<AnchorFragment>().single().view!!
        waitUntil { anchor.findViewById<TextView>(R.id.tv_name).text.toString() == "小雨解说" }
        assertEquals("十年英超解说，专注战术分析", anchor.findViewById<TextView>(R.id.tv_notice).text.toString())
        assertEquals("房间号:1001", anchor.findViewById<TextView>(R.id.tv_room_num).text.toString())

        // the anchor's matches; one is reserved
        pages.currentItem = 3
        val schedule = fragments.filterIsInstance<ScheduleFragment>().single().view!!.findViewById<AppRecyclerView>(R.id.recyclerview_anchor_schedule).recyclerView
        val matches = schedule.adapter as MatchAdapter
        waitUntil { matches.data.size == 2 }
        assertEquals(listOf(505L, 501L), matches.data.map { it.scheduleId })
        schedule.row(0).findViewById<View>(R.id.iv_reserve).performClick()
        // The reservation is checked on the server under the user's uid before the toast is
        // awaited.
        waitUntil { server.business.reservations[10001L]?.contains(505L) == true }
        waitUntil { toast() == "预约成功" }
    }

    @Test
    fun leavingARoomLeavesTheMiniPlayerOnMainWhichReopensItAndCloses() {
        logInOnSocket(server, 10001)
        // Enabling the small-window privacy option and granting overlay drawing together let the
        // room leave a floating player behind.
        account().putPrivacy(PrivacyUtil.privacySmallWindows(account(), true))
        ShadowSettings.setCanDrawOverlays(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        opened.add(main)

        // Navigating with an activity and request code 48 starts the room for a result, which the
        // shadow records on the main activity.
        ARouter.getInstance().build("/livestream/activity/main").withString("roomNum", "1001").navigation(main.get(), 48)
        val forResult = shadowOf(main.get()).nextStartedActivityForResult
        val controller = Robolectric.buildActivity(RoomActivity::class.java, forResult.intent).setup()
        opened.add(controller)
        val room = controller.get()
        val stream = server.httpUrl + "live/1001_hd.m3u8"
        waitUntil { player().playingUrl == stream }
        room.onBackPressed()
        assertTrue(room.isFinishing)
        // Robolectric does not return results between activities by itself, so the finished room's
        // result code and intent are handed to main here.
        shadowOf(main.get()).receiveResult(forResult.intent, shadowOf(room).resultCode, shadowOf(room).resultIntent)

        // the floating player plays the same stream
        val mini = main.get().mFloatPlayerView
        waitUntil { mini.isPlaying() && mini.visibility == View.VISIBLE }
        assertEquals(stream, player().playingUrl)
        assertTrue(mini.isAttachedToWindow)

        // tapping it opens the room again
        (mini.parent as View).performClick()
        val again = shadowOf(main.get()).nextStartedActivityForResult
        assertEquals("1001", again.intent.getStringExtra("roomNum"))
        // Reopening the room stops the mini player and takes it off the window.
        waitUntil { !mini.isPlaying() && !mini.isAttachedToWindow }

        // shown again, its close button stops it
        shadowOf(main.get()).receiveResult(forResult.intent, shadowOf(room).resultCode, shadowOf(room).resultIntent)
        waitUntil { mini.isPlaying() }
        (mini.parent as View).findViewById<View>(com.obdavex.zhibo.R.id.iv_float_player_close).performClick()
        waitUntil { !mini.isPlaying() && !mini.isAttachedToWindow }

        // the left room, destroyed, stops its chat's gift-effect countdown
        val chat = chat(room)
        controller.pause().stop().destroy()
        val left = chat.mGiftEffectCountDownTime
        // Both the main looper and five seconds of real time pass, so a countdown driven by either
        // clock would have moved by now.
        repeat(50) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100) }
        assertEquals(left, chat.mGiftEffectCountDownTime)
    }

    @Test
    fun aGuestIsAskedToLogInToFollowGiveOrChat() {
        // a guest's socket would go to the fixed host: this one has no network for it
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val room = openRoom("1002").get()
        val chat = chat(room).view!!
        // The login dialog is recognised by its register button, and only while it is showing.
        fun loginDialog(): Boolean = ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(com.business.R.id.btn_reg) != null } == true

        room.findViewById<View>(R.id.layout_subscribe).performClick()
        assertTrue(loginDialog())
        // Each dialog is dismissed before the next action, so the latest dialog is always the one
        // that action opened.
        ShadowDialog.getLatestDialog().dismiss()
        chat.findViewById<View>(R.id.iv_sendgift).performClick()
        assertTrue(loginDialog())
        ShadowDialog.getLatestDialog().dismiss()
        chat.findViewById<View>(R.id.tv_send).performClick()
        assertTrue(loginDialog())
    }

    @Test
    fun anEmptyMessageIsRefused() {
        logInOnSocket(server, 10001)
        val room = openRoom("1001").get()
        joined("1001")
        chat(room).view!!.findViewById<View>(R.id.tv_send).performClick()
        assertEquals("内容不能为空", toast())
        // Both the toast and the server socket's received codes are checked, so a send that still
        // went out would fail here.
        assertFalse(1005 in server.socket.received)
    }

    @Test
    fun theLandscapeSheetSendsTheGiftsIdNotItsPlaceInTheList() {
        logInOnSocket(server, 10001)
        val room = openRoom("1001").get()
        // Waits until the room itself has loaded the four gifts the landscape sheet lists.
        waitUntil { room.mGiftList.size == 4 }
        room.findViewById<PlayerView>(R.id.playerview).findViewById<View>(R.id.control_view_landscape)
            .findViewById<View>(R.id.iv_sendgift).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val gifts = sheet.findViewById<AppRecyclerView>(R.id.recyclerview_gift)!!.recyclerView
        // the third gift, 啤酒, is id 13 for 30 points
        gifts.row(2).performClick()
        sheet.findViewById<View>(R.id.tv_gift_send)!!.performClick()
        waitUntil { server.room.contributions["1001"]?.get(10001L) == 30 }
        // 80 less this gift's 30 points.
        assertEquals(50, server.accounts.users.first { it.uid == 10001L }.score)
    }

    @Test
    fun aMutedUserCannotChatInTheRoom() {
        logInOnSocket(server, 10001)
        val room = openRoom("1001").get()
        joined("1001")
        // As user 10003, the admin in the next test, the app's user is blocked in room 1001 with
        // time 7200 and status 1.
        assertEquals(200, bizCall(10003, "room/blockChater", JSONObject().put("uid", 10001).put("roomNum", "1001").put("status", 1).put("time", 7200)).errCode)
        val input = chat(room).view!!.findViewById<com.ui.widget.input.InputWithEmojiView>(R.id.inputview)
        input.text = "还能说话吗"
        chat(room).view!!.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { toast() == "您已被禁言" }
        // The blocked line never reaches the chat list.
        assertFalse(chatOf("1001")!!.data.any { it.content == "还能说话吗" })
    }

    @Test
    fun anAdminDeletesAMessageAndMutesItsSenderForAChosenTime() {
        logInOnSocket(server, 10003)
        val room = openRoom("1001").get()
        joined("1001")
        saysInRoom(10001, "1001", "广告内容")
        val messages = chatOf("1001")!!
        waitUntil { messages.data.any { it.content == "广告内容" } }
        val list = chat(room).view!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerView
        // Found by content because the room notice and any other lines make the position vary.
        val position = messages.data.indexOfFirst { it.content == "广告内容" }

        // the sender's card: not muted; muted in this room for 2 hours
        val line = list.row(position).findViewById<ChatTextView>(R.id.tv_content)
        (line.text as Spanned).getSpans(0, line.text.length, NameClickSpan::class.java).single().onClick(line)
        waitUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.findViewById<View>(R.id.tv_block_in_room) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_block_in_room).performClick()
        // clickText lays out the option sheet's list, then clicks the row with that text or the
        // first clickable parent of it.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "禁言2小时")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { server.room.mutedSeconds("1001", 10001) != null }
        // Two hours is 7200 seconds; the range leaves up to 100 seconds for time that passed
        // before the server is read.
        assertTrue(server.room.mutedSeconds("1001", 10001)!! in 7100..7200)
        waitUntil { toast() == "禁言成功" }
        waitUntil { messages.data.any { it.msgType == 3 && it.content.toString().contains("球迷小王 被禁言") } }

        // the message is deleted from the room
        list.row(messages.data.indexOfFirst { it.content == "广告内容" }).performLongClick()
        val popup = shadowOf(app).latestPopupWindow
        assertNotNull(popup)
        clickText(popup.contentView, "删除")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { messages.data.none { it.content == "广告内容" } }
        // Besides the row going away locally, the server socket has received a 1006.
        assertTrue(1006 in server.socket.received)
    }

    @Test
    fun anOffAnchorsRoomOffersTheLiveRoomsAndTheOtherQualityIsAnotherStream() {
        logInOnSocket(server, 10001)
        val off = openRoom("1005").get()
        val playerview = off.findViewById<PlayerView>(R.id.playerview)
        val offers = playerview.findViewById<View>(R.id.layout_offwork)
        // A room whose anchor is off shows the offers panel instead of a stream, with four live
        // rooms and no streaming address.
        assertEquals(View.VISIBLE, offers.visibility)
        val list = offers.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView
        waitUntil { list.adapter!!.itemCount == 4 }
        assertNull(playerview.getStreamingUrl().ifEmpty { null })
        list.row(1).performClick()
        // Row 1 offers room 1003, opened through the app-wide route.
        assertEquals("1003", shadowOf(app).nextStartedActivity.getStringExtra("roomNum"))

        // 1002 plays its normal stream (hd 1); the high one is the other address
        val room = openRoom("1002").get()
        // This room starts on its normal address; tapping high quality switches the player to the
        // _hd address and the quality label with it.
        waitUntil { player().playingUrl == server.httpUrl + "live/1002.m3u8" }
        room.findViewById<PlayerView>(R.id.playerview).findViewById<View>(R.id.control_view_poritrait)
            .findViewById<View>(R.id.tv_rate_high).performClick()
        waitUntil { player().playingUrl == server.httpUrl + "live/1002_hd.m3u8" }
        assertEquals("高清", room.findViewById<PlayerView>(R.id.playerview).findViewById<View>(R.id.control_view_poritrait)
            .findViewById<TextView>(R.id.tv_rate).text.toString())
    }

    /** A TV on the network, as the search finds it. */
    private fun tvOn(name: String) = TvRenderer(name).also { tvs.add(it); it.start() }

    /** The rows of the casting sheet the cast button opens. */
    private fun castSheetRows(room: RoomActivity): LinearLayout {
        // The cast button opens a bottom sheet whose device rows sit in the devices_list layout.
        room.findViewById<PlayerView>(R.id.playerview).findViewById<View>(R.id.control_view_poritrait)
            .findViewById<View>(R.id.iv_tvscreen).performClick()
        return (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById(R.id.devices_list)!!
    }

    /**
     * Collects the texts of all TextViews under the view in depth-first order; other leaf views
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theRoomCastsItsStreamToATvChangesItsQualityThereAndTakesItBack() {
        // The TV is started before the room opens, so the device search can find it.
        val tv = tvOn("Living room TV")
        logInOnSocket(server, 10001)
        val room = openRoom("1001").get()
        val playerview = room.findViewById<PlayerView>(R.id.playerview)
        val high = server.httpUrl + "live/1001_hd.m3u8"
        val low = server.httpUrl + "live/1001.m3u8"
        waitUntil { player().playingUrl == high }
        // Commands starting with "Get" are left out, so only the commands that change the TV's
        // playback are compared.
        fun tvCommands() = tv.commands.filterNot { it.startsWith("Get") }

        // the cast button lists the TV the search found; choosing it plays the room's stream there
        val rows = castSheetRows(room)
        assertEquals(listOf("Living room TV"), texts(rows))
        rows.getChildAt(0).performClick()
        // Choosing the TV sends exactly these two commands, with the room's current high-quality
        // address.
        framesUntil { tvCommands() == listOf("SetAVTransportURI", "Play") }
        assertEquals(high, tv.uri)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // here the stream stops and the casting panel names the TV
        waitUntil { player().playingUrl == null }
        assertEquals(View.VISIBLE, playerview.findViewById<View>(R.id.layout_tvscreen).visibility)
        assertEquals("Living room TV", playerview.findViewById<TextView>(R.id.tv_tvscreen_devicename).text.toString())

        // the other quality goes to the TV, not to the player here
        val rate = playerview.findViewById<TextView>(R.id.tv_tvscreen_rate)
        rate.performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "标清")
        // Choosing the other quality sends the low address to the TV and plays it there; the local
        // player stays stopped.
        framesUntil { tv.uri == low && tvCommands().last() == "Play" }
        waitUntil { player().playingUrl == null }
        assertEquals("标清", rate.text.toString())

        // exit: the TV stops and the stream plays here again
        playerview.findViewById<View>(R.id.tv_tvscreen_exit).performClick()
        // Stop is checked at once, without a wait, right after the exit tap.
        assertEquals("Stop", tvCommands().last())
        // Local playback resumes at the quality last chosen on the TV, the low one.
        waitUntil { player().playingUrl == low }
        assertEquals(View.GONE, playerview.findViewById<View>(R.id.layout_tvscreen).visibility)
    }

    @Test
    fun theCastSheetSaysWhenNoTvIsFoundAndFollowsTvsComingAndGoing() {
        logInOnSocket(server, 10001)
        val room = openRoom("1001").get()
        val rows = castSheetRows(room)
        // With no TV running, the sheet has only its empty-state row.
        assertEquals(listOf("未发现可用设备，请重试"), texts(rows))

        // a TV turned on while the sheet is open joins it; turned off, it leaves
        val tv = tvOn("Bedroom TV")
        // The open sheet updates as a TV is started and again when it is stopped, without being
        // reopened.
        waitUntil { texts(rows) == listOf("Bedroom TV") }
        tv.stop()
        waitUntil { texts(rows) == listOf("未发现可用设备，请重试") }
    }
}
