/*
 * Checks the Concern tab's follow and reservations pages, for a guest and for the seed user 10001.
 * Each test reaches the page through tab, waits for data that arrives asynchronously, and only
 * then asserts on adapter rows or bound view holders. The reservation test also reads the stub
 * server's record to see the cancel land, and reads the detail screen from the intent the app
 * started.
 */
package com.business.ui.concern

import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import android.widget.Button
import com.beldavik.Contacts
import com.business.R
import com.business.http.resp.ConcernRespBean
import com.business.ui.BusinessPageTest
import com.business.ui.concern.adapter.ConcernSecondAdapter
import com.business.ui.concern.adapter.SubscribeAdapter
import com.business.ui.schedule.ScheduleDetailActivity
import com.business.ui.schedule.model.ScheduleBean
import com.business.ui.live.model.RoomItemModel
import com.ui.widget.recyclerview.AppRecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FollowPagesTest : BusinessPageTest() {

    /**
     * ConcernSecondFragment is a child of ConcernFragment that is added only after the tab shows,
     * hence the wait; single fails if there is none or more than one.
     */
    private fun followPage(): ConcernSecondFragment {
        val concern = tab<ConcernFragment>(com.obdavex.zhibo.R.id.rl_concern)
        waitUntil { concern.childFragmentManager.fragments.any { it is ConcernSecondFragment } }
        return concern.childFragmentManager.fragments.filterIsInstance<ConcernSecondFragment>().single()
    }

    @Test
    fun aGuestIsAskedToLogInAndSeesTheHotRooms() {
        val list = followPage().view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView
        val adapter = list.adapter as ConcernSecondAdapter
        // Row 2 holds the hot rooms; once its data is non-null, the list reply has been applied,
        // and rows 0 and 2 can be checked together.
        waitUntil { adapter.data[2].data != null }
        assertEquals(Contacts.ConcernType.LOGIN, adapter.data[0].itemType)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("1001", "1003", "1002", "1004"), (adapter.data[2].data as List<RoomItemModel>).map { it.roomNum })

        // A view holder exists only after the RecyclerView has laid out that position, so the
        // click waits for it.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_login).performClick()
        // The check is that the latest dialog carries btn_reg, which marks it as the login prompt.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_reg))
    }

    @Test
    fun aUserSeesTheAnchorsTheyFollowLiveFirst() {
        loginAs(10001)
        val adapter = followPage().view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView.adapter as ConcernSecondAdapter
        waitUntil { adapter.data[0].data != null }
        assertEquals(Contacts.ConcernType.CONCERN_PERSON, adapter.data[0].itemType)
        @Suppress("UNCHECKED_CAST")
        val followed = adapter.data[0].data as List<ConcernRespBean.Room>
        // Each room pairs the anchor's nickname with liveStatus; the expected order puts the live
        // one (status 1) ahead of the one off air (0).
        assertEquals(listOf("小雨解说" to 1, "夜猫主播" to 0), followed.map { it.anchor!!.nickName to it.liveStatus })
    }

    @Test
    fun myReservationsListTheReservedMatchesByDayToggleOffAndOpenTheDetail() {
        loginAs(10001)
        val concern = tab<ConcernFragment>(com.obdavex.zhibo.R.id.rl_concern)
        val pager = concern.view!!.findViewById<ViewPager>(R.id.vp)
        pager.currentItem = 1
        val page = shown<SubscribeFragment>(pager)
        val list = page.view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView
        val adapter = list.adapter as SubscribeAdapter
        // Waits for schedule 502 itself, so the rows checked below come from the server's answer.
        waitUntil { adapter.data.any { (it as? ScheduleBean)?.scheduleId == 502L } }
        val rows = adapter.data.map { it as ScheduleBean }
        // One TIME header for the day, then the match under it.
        assertEquals(listOf(Contacts.ScheduleType.TIME, Contacts.ScheduleType.SCHEDULE), rows.map { it.type })
        val position = rows.indexOfFirst { it.scheduleId == 502L }
        fun row(): View {
            waitUntil { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        // The reserve icon of an already reserved match cancels it; the server's set is read while
        // holding server.business's monitor.
        row().findViewById<View>(R.id.iv_reserve).performClick()
        waitUntil { synchronized(server.business) { 502L !in server.business.reservations[10001L].orEmpty() } }

        // Moves the main looper clock 1.1 s on, past one second, before the same row is tapped
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        row().findViewById<View>(R.id.layout_root).performClick()
        // nextStartedActivity records the intent without running the screen, so only its component
        // and the scheduleId extra are checked.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ScheduleDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(502L, opened.getLongExtra("scheduleId", -1))
    }
}
