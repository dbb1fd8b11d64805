package com.business.ui.schedule

import android.os.Looper
import android.view.View
import com.beldavik.Contacts
import com.business.R
import com.business.ui.BusinessPageTest
import com.business.ui.schedule.adapter.ScheduleCategoryAdapter
import com.ui.widget.recyclerview.AppRecyclerView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SchedulePagesTest : BusinessPageTest() {

    private fun day(millis: Long) = SimpleDateFormat("yyyy-MM-dd").format(Date(millis))

    @Test
    fun theScheduleListsTheMatchesByDayUnderTheBanner() {
        val schedule = host<ScheduleFragment>("/bus/schedule") { withSerializable("tabsBean", tabs()) }
        waitUntil { schedule.childFragmentManager.fragments.any { it is ScheduleCategoryFragment } }
        val all = schedule.childFragmentManager.fragments.filterIsInstance<ScheduleCategoryFragment>()
            .first { it.arguments!!.getLong("liveTypeId") == 0L }
        val adapter = all.view!!.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView.adapter as ScheduleCategoryAdapter
        waitUntil { adapter.data.any { it.type == Contacts.ScheduleType.BANNER } && adapter.data.any { it.type == Contacts.ScheduleType.SCHEDULE } }

        assertEquals(Contacts.ScheduleType.BANNER, adapter.data[0].type)
        assertEquals(listOf("中超第10轮 预约提醒"), adapter.data[0].ads.map { it.content })
        // a day header before the first match of each day, the matches in time order
        val expected = ArrayList<String>()
        server.business.matches.forEach {
            val day = day(it.getLong("matchTime"))
            if ("day $day" !in expected) expected.add("day $day")
            expected.add("match ${it.getLong("scheduleId")}")
        }
        assertEquals(expected, adapter.data.drop(1).map {
            if (it.type == Contacts.ScheduleType.TIME) "day ${day(it.matchTime)}" else "match ${it.scheduleId}"
        })
    }

    @Test
    fun reservingAndCancellingAMatchGoThroughTheServer() {
        ReservationManager.clearReservationListCache()
        loginAs(10001)
        val page = host<ScheduleCategoryFragment>("/bus/schedule/category") { withLong("liveTypeId", 1L) }
        val list = page.view!!.findViewById<AppRecyclerView>(R.id.recyclerview).recyclerView
        val adapter = list.adapter as ScheduleCategoryAdapter
        waitUntil { adapter.data.any { it.scheduleId == 502L && it.type == Contacts.ScheduleType.SCHEDULE } }
        val position = adapter.data.indexOfFirst { it.scheduleId == 502L && it.type == Contacts.ScheduleType.SCHEDULE }
        fun reserved() = synchronized(server.business) { 502L in server.business.reservations[10001L].orEmpty() }
        fun tapReserve() {
            // the list takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            list.scrollToPosition(position)
            waitUntil { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_reserve).performClick()
        }

        tapReserve()
        waitUntil { !reserved() && ShadowToast.getTextOfLatestToast() == "取消预约成功" }
        tapReserve()
        waitUntil { reserved() && ShadowToast.getTextOfLatestToast() == "预约成功" }
    }
}
