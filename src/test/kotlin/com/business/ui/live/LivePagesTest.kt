/*
 * Exercises the Live tab: the recommend page's rows (banner, coming matches, hot rooms), the
 * per-type room pages with their empty view, and reminders pushed over the socket into a message
 * row. Pages are reached through tab and typePage. Values that depend on the seed or the clock are
 * compared against server.business rather than written out. Gestures are dispatched as raw
 * MotionEvents, and taps that start screens are read back from the shadow application's started
 * intents. The socket is stopped after every test.
 */
package com.business.ui.live

import com.beldavik.Contacts
import com.business.R
import com.business.ui.BusinessPageTest
import com.business.ui.live.adapter.RecommendAdapter
import com.business.ui.live.adapter.RecommendLiveAdapter
import com.ui.widget.AppSlidingTabLayout
import com.ui.widget.recyclerview.AppRecyclerView
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bridalio.ui.room.RoomActivity
import com.ui.widget.recyclerview.smartrefresh_horizontal.SmartRefreshHorizontal
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.common.message.account
import com.common.message.operatorPush
import com.common.message.stopSocket
import com.ui.AppTextBannerView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivePagesTest : BusinessPageTest() {

    @After
    fun endSocket() = stopSocket()

    @Test
    fun theRecommendPageShowsTheBannerTheComingMatchesAndTheHotRooms() {
        val live = tab<LiveFragment>(com.obdavex.zhibo.R.id.rl_live)
        val tabStrip = live.view!!.findViewById<AppSlidingTabLayout>(R.id.stl)
        // Titles are read from the strip's title views in tab order, so the recommend page comes
        // first and the four types follow.
        assertEquals(listOf("推荐", "足球", "篮球", "电竞", "网球"), (0 until tabStrip.tabCount).map { tabStrip.getTitleView(it).text.toString() })

        // liveTypeId 0 matches the page whose fragment has a zero or absent liveTypeId argument,
        // here the recommend page.
        val page = typePage<RecommendFragment>(live, R.id.vp, 0L)
        val list = page.view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView
        val rows = (list.adapter as RecommendAdapter).data
        // The row types are polled rather than asserted once, since the adapter fills as the
        // replies come back.
        waitUntil { rows.map { it.type } == listOf(Contacts.LiveType.BANNER, Contacts.LiveType.COMPETITION, Contacts.LiveType.TITLE, Contacts.LiveType.LIVE) }

        assertEquals(listOf("英超焦点战 正在直播", "NBA季后赛 明日开打"), rows[0].adsList.map { it.content })
        // Expected matches are those the seed dates later than two hours before now: 2 * 3600_000
        // ms is two hours, so a match that began an hour ago still counts as coming.
        val coming = server.business.matches.filter { it.getLong("matchTime") > System.currentTimeMillis() - 2 * 3600_000 }
        assertEquals(coming.map { it.getLong("scheduleId") }, rows[1].matchList.map { it.scheduleId })
        assertEquals(listOf("1001", "1003", "1002", "1004"), rows[3].roomList.map { it.roomNum })

        // the banner shows the ads' pages
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val banner = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<BGABanner>(R.id.banner)
        // Two ads give two banner pages; some page views may carry no title, so only non-empty
        // titles are compared, and each must be one of the ads' contents.
        assertEquals(2, banner.itemCount)
        val shown = banner.views.map { it.findViewById<TextView>(R.id.tv_title).text.toString() }.filter { it.isNotEmpty() }
        assertTrue(shown.isNotEmpty() && rows[0].adsList.map { it.content }.containsAll(shown))

        // a hot room opens the room with its number and viewers
        list.scrollToPosition(3)
        // The hot rooms sit in a RecyclerView nested in row 3, so the outer row and then the inner
        // item are each waited for.
        waitUntil { list.findViewHolderForAdapterPosition(3) != null }
        val hot = list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<AppRecyclerView>(R.id.rv).recyclerView
        waitUntil { hot.findViewHolderForAdapterPosition(0) != null }
        hot.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, opened.component!!.className)
        assertEquals("1001", opened.getStringExtra("roomNum"))
        // viewNum must carry the room's viewCount from the seed; 0 is only the default used when
        // the extra is absent.
        assertEquals(server.business.rooms.first { it.getString("roomNum") == "1001" }.getLong("viewCount"), opened.getLongExtra("viewNum", 0))

        // pulling the coming matches past their end opens the Schedule tab
        list.scrollToPosition(1)
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        val matches = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<SmartRefreshHorizontal>(R.id.refresh_layout)
        val strip = matches.findViewById<RecyclerView>(R.id.rv)
        // 100,000 px is more than the strip holds, so it ends at its right edge; the wait confirms
        // it can no longer scroll right.
        strip.scrollBy(100_000, 0)
        waitUntil { !strip.canScrollHorizontally(1) }
        // The gesture goes down 10 px inside the right edge at mid-height, makes ten moves of 60
        // px each to the left, 16 ms apart, then lifts at width - 610, a 600 px pull past the
        // strip's end within 200 ms.
        val y = matches.height / 2f
        val start = SystemClock.uptimeMillis()
        matches.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, matches.width - 10f, y, 0))
        for (step in 1..10) {
            matches.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, matches.width - 10f - step * 60f, y, 0))
        }
        matches.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, matches.width - 610f, y, 0))
        val pager = main.findViewById<ViewPager>(com.obdavex.zhibo.R.id.view_page)
        // Item 1 of the main pager is the page the overscroll must open; the switch is polled
        // because it follows the release.
        waitUntil { pager.currentItem == 1 }
    }

    @Test
    fun aLiveTypeListsItsLiveRoomsAndATypeWithoutRoomsShowsTheEmptyView() {
        val live = tab<LiveFragment>(com.obdavex.zhibo.R.id.rl_live)
        // Football is liveTypeId 1; only rooms 1001 and 1002 are expected in it.
        val football = typePage<SpecialRoomFragment>(live, R.id.vp, 1L)
        val footballAdapter = football.view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView.adapter as RecommendLiveAdapter
        waitUntil { footballAdapter.itemCount > 0 }
        assertEquals(listOf("1001", "1002"), footballAdapter.data.map { it.roomNum })

        val tennis = typePage<SpecialRoomFragment>(live, R.id.vp, 4L)
        val tennisList = tennis.view!!.findViewById<AppRecyclerView>(R.id.rv)
        val tennisAdapter = tennisList.recyclerView.adapter as RecommendLiveAdapter
        // The adapter may hold a list before loading; waiting for a new list object, compared by
        // identity, shows the reply was applied even when it is empty, where itemCount > 0 could
        // never be reached.
        val before = tennisAdapter.data
        waitUntil { tennisAdapter.data !== before }
        assertEquals(0, tennisAdapter.itemCount)
        assertEquals(View.VISIBLE, tennisList.findViewById<View>(R.id.app_recyclerview_empty_text).visibility)
        assertEquals("暂无数据", tennisList.findViewById<TextView>(R.id.app_recyclerview_empty_text).text.toString())

        // a type the rooms' list leaves out has no rooms either: a pull empties its page
        server.jsonp("all_live_rooms") { JSONObject() }
        // Selecting football again finds its page still holding the two earlier rooms until
        // autoRefresh asks again.
        val footballList = typePage<SpecialRoomFragment>(live, R.id.vp, 1L).view!!.findViewById<AppRecyclerView>(R.id.rv)
        footballList.refreshController().autoRefresh()
        waitUntil { footballList.recyclerView.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, footballList.findViewById<View>(R.id.app_recyclerview_empty_text).visibility)
    }

    @Test
    fun matchRemindersPushedToTheUserShowInTheMessageRowAndOpenTheirLink() {
        val user = loginAs(10001)
        val page = typePage<RecommendFragment>(tab<LiveFragment>(com.obdavex.zhibo.R.id.rl_live), R.id.vp, 0L)
        // Waits up to 20,000 ms for the account's latestLoginTime to rise above 1, before any push
        // is sent.
        waitUntil(20_000) { account().latestLoginTime > 1L }
        val list = page.view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView
        val rows = (list.adapter as RecommendAdapter).data
        waitUntil { rows.any { it.type == Contacts.LiveType.LIVE } }
        // Two reminders: the first has a room link, the second an empty redirectUrl.
        for ((content, link) in listOf("您预约的英超焦点战即将开始" to "fishlive://page/LiveDetail?roomNum=1001", "NBA季后赛 明日开打" to "")) {
            operatorPush(server, JSONObject().put("uid", user.uid).put("type", "reminder").put("content", content).put("redirectUrl", link))
        }
        // The message row is inserted at index 2, between the coming matches and the title, and is
        // polled until both pushes are in it.
        waitUntil { rows.getOrNull(2)?.msgList?.size == 2 }
        assertEquals(listOf(Contacts.LiveType.BANNER, Contacts.LiveType.COMPETITION, Contacts.LiveType.MESSAGE, Contacts.LiveType.TITLE, Contacts.LiveType.LIVE), rows.map { it.type })
        assertEquals(listOf("您预约的英超焦点战即将开始", "NBA季后赛 明日开打"), rows[2].msgList.map { it.content })

        // a tap on the reminder shown opens its room
        waitUntil { list.findViewHolderForAdapterPosition(2) != null }
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        val banner = row.findViewById<AppTextBannerView>(R.id.tv_banner)
        // The text banner's first child shows the first reminder.
        assertEquals("您预约的英超焦点战即将开始", (banner.getChildAt(0) as TextView).text.toString())
        banner.performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, opened.component!!.className)
        assertEquals("1001", opened.getStringExtra("roomNum"))

        // close removes the row
        row.findViewById<View>(R.id.iv_close).performClick()
        // rows was read from the adapter before the close, so this holds only if closing removes
        // the item from that same list.
        assertEquals(listOf(Contacts.LiveType.BANNER, Contacts.LiveType.COMPETITION, Contacts.LiveType.TITLE, Contacts.LiveType.LIVE), rows.map { it.type })
    }
}
