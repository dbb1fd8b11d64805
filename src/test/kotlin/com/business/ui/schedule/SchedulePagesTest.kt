/*
 * Robolectric tests of the schedule tab against the stub server. Each test opens the tab through
 * the base class's tab and typePage helpers and takes the ScheduleCategoryAdapter from the page's
 * AppRecyclerView. It then polls with waitUntil until the server's data has been loaded into that
 * adapter. The first test checks the row order against the server's match list, the second toggles
 * a reservation from a list row and reads the server's reservation table, and the third opens a
 * match's detail activity from the recorded intent. Every read of server.business reservations
 * holds that object's monitor.
 */
package com.business.ui.schedule

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.beldavik.Contacts
import com.business.R
import com.business.ui.BusinessPageTest
import com.business.ui.schedule.adapter.ScheduleCategoryAdapter
import com.business.ui.schedule.adapter.ScheduleDetailAdapter
import com.ui.widget.recyclerview.AppRecyclerView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SchedulePagesTest : BusinessPageTest() {

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default time zone; a new SimpleDateFormat is
     * made on each call because that class is not thread-safe.
     */
    private fun day(millis: Long) = SimpleDateFormat("yyyy-MM-dd").format(Date(millis))

    @Test
    fun theScheduleListsTheMatchesByDayUnderTheBanner() {
        val schedule = tab<ScheduleFragment>(com.obdavex.zhibo.R.id.rl_schedule)
        // The page passed 0L must list every server match, since the check below compares against
        // server.business.matches in full.
        val all = typePage<ScheduleCategoryFragment>(schedule, R.id.view_pager, 0L)
        val adapter = all.view!!.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView.adapter as ScheduleCategoryAdapter
        // Waits until a banner row and at least one match row both exist; before that the adapter
        // may still be empty or hold only one kind.
        waitUntil { adapter.data.any { it.type == Contacts.ScheduleType.BANNER } && adapter.data.any { it.type == Contacts.ScheduleType.SCHEDULE } }

        // The banner must be the first row and carries the ads; the rows after it are checked as
        // one sequence.
        assertEquals(Contacts.ScheduleType.BANNER, adapter.data[0].type)
        assertEquals(listOf("中超第10轮 预约提醒"), adapter.data[0].ads.map { it.content })
        // a day header before the first match of each day, the matches in time order
        val expected = ArrayList<String>()
        // Builds the expected rows from the server's list in its own order: matches 1 and 2 on day
        // A and match 3 on day B give "day A, match 1, match 2, day B, match 3". The list is
        // compared unsorted, so server.business.matches must already be in time order.
        server.business.matches.forEach {
            val day = day(it.getLong("matchTime"))
            if ("day $day" !in expected) expected.add("day $day")
            expected.add("match ${it.getLong("scheduleId")}")
        }
        // Drops the banner and maps each row to the same text form: TIME rows become day headers
        // by their matchTime, and every other row becomes a match by scheduleId.
        assertEquals(expected, adapter.data.drop(1).map {
            if (it.type == Contacts.ScheduleType.TIME) "day ${day(it.matchTime)}" else "match ${it.scheduleId}"
        })
    }

    @Test
    fun reservingAndCancellingAMatchGoThroughTheServer() {
        // Clears the app's cached reservation list so no state from an earlier test is reused.
        ReservationManager.clearReservationListCache()
        loginAs(10001)
        // This test uses page 1L, and match 502 must be listed on it.
        val page = typePage<ScheduleCategoryFragment>(tab<ScheduleFragment>(com.obdavex.zhibo.R.id.rl_schedule), R.id.view_pager, 1L)
        val list = page.view!!.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView
        val adapter = list.adapter as ScheduleCategoryAdapter
        waitUntil { adapter.data.any { it.scheduleId == 502L && it.type == Contacts.ScheduleType.SCHEDULE } }
        // The position is taken once and reused by both taps, so the list must not be reloaded
        // between them.
        val position = adapter.data.indexOfFirst { it.scheduleId == 502L && it.type == Contacts.ScheduleType.SCHEDULE }
        // Reads uid 10001's reservation set on the server while holding server.business's monitor;
        // a missing set counts as not reserved.
        fun reserved() = synchronized(server.business) { 502L in server.business.reservations[10001L].orEmpty() }
        fun tapReserve() {
            // the list takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            list.scrollToPosition(position)
            // The row's view holder exists only after the scroll has laid it out, so the click
            // waits for it.
            waitUntil { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_reserve).performClick()
        }

        // The first tap must leave 502 unreserved, so uid 10001 already holds it in the seed data.
        // Each wait also needs the matching toast text, which shows the app handled the server's
        // reply.
        tapReserve()
        waitUntil { !reserved() && ShadowToast.getTextOfLatestToast() == "取消预约成功" }
        tapReserve()
        waitUntil { reserved() && ShadowToast.getTextOfLatestToast() == "预约成功" }
    }

    @Test
    fun aMatchOpensItsDetailWithTheRoomsShowingItAndItsReserveToggle() {
        loginAs(10001)
        val page = typePage<ScheduleCategoryFragment>(tab<ScheduleFragment>(com.obdavex.zhibo.R.id.rl_schedule), R.id.view_pager, 0L)
        val list = page.view!!.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView
        val adapter = list.adapter as ScheduleCategoryAdapter
        waitUntil { adapter.data.any { it.scheduleId == 503L } }
        val position = adapter.data.indexOfFirst { it.scheduleId == 503L }
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        // Robolectric only records the started intent, so the test reads it and builds
        // ScheduleDetailActivity itself from that intent.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ScheduleDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(503L, opened.getLongExtra("scheduleId", -1))
        val detail = Robolectric.buildActivity(ScheduleDetailActivity::class.java, opened).setup().get()
        val match = server.business.matches.first { it.getLong("scheduleId") == 503L }
        // The host team's name appearing shows that the detail data has loaded.
        waitUntil { detail.findViewById<TextView>(R.id.tv_team_a_name).text.toString() == match.getString("hostName") }
        val rooms = detail.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView.adapter as ScheduleDetailAdapter
        waitUntil { rooms.data.isNotEmpty() }
        // The match's anchors array holds anchor uids. The expected rooms are the server rooms
        // whose anchorUid is in that array, compared sorted because room order is not checked.
        val anchors = match.getJSONArray("anchors").let { a -> (0 until a.length()).map { a.getLong(it) } }
        assertEquals(server.business.rooms.filter { it.getLong("anchorUid") in anchors }.map { it.getString("roomNum") }.sorted(),
            rooms.data.map { it.roomNum }.sorted())

        fun reserved() = synchronized(server.business) { 503L in server.business.reservations[10001L].orEmpty() }
        // Only a change of state is checked, so the test passes whichever state 503 starts in.
        val before = reserved()
        detail.findViewById<View>(R.id.iv_reserve).performClick()
        waitUntil { reserved() != before }
    }
}
