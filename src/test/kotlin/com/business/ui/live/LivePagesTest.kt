package com.business.ui.live

import com.beldavik.Contacts
import com.business.R
import com.business.ui.BusinessPageTest
import com.business.ui.live.adapter.RecommendAdapter
import com.business.ui.live.adapter.RecommendLiveAdapter
import com.ui.widget.AppSlidingTabLayout
import com.ui.widget.recyclerview.AppRecyclerView
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivePagesTest : BusinessPageTest() {

    @Test
    fun theRecommendPageShowsTheBannerTheComingMatchesAndTheHotRooms() {
        val live = host<LiveFragment>("/bus/live") { withSerializable("tabsBean", tabs()) }
        val tabStrip = live.view!!.findViewById<AppSlidingTabLayout>(R.id.stl)
        assertEquals(listOf("推荐", "足球", "篮球", "电竞", "网球"), (0 until tabStrip.tabCount).map { tabStrip.getTitleView(it).text.toString() })

        waitUntil { live.childFragmentManager.fragments.any { it is RecommendFragment } }
        val page = live.childFragmentManager.fragments.filterIsInstance<RecommendFragment>().single()
        val list = page.view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView
        val rows = (list.adapter as RecommendAdapter).data
        waitUntil { rows.map { it.type } == listOf(Contacts.LiveType.BANNER, Contacts.LiveType.COMPETITION, Contacts.LiveType.TITLE, Contacts.LiveType.LIVE) }

        assertEquals(listOf("英超焦点战 正在直播", "NBA季后赛 明日开打"), rows[0].adsList.map { it.content })
        val coming = server.business.matches.filter { it.getLong("matchTime") > System.currentTimeMillis() - 2 * 3600_000 }
        assertEquals(coming.map { it.getLong("scheduleId") }, rows[1].matchList.map { it.scheduleId })
        assertEquals(listOf("1001", "1003", "1002", "1004"), rows[3].roomList.map { it.roomNum })

        // the banner shows the ads' pages
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val banner = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<BGABanner>(R.id.banner)
        assertEquals(2, banner.itemCount)
        val shown = banner.views.map { it.findViewById<TextView>(R.id.tv_title).text.toString() }.filter { it.isNotEmpty() }
        assertTrue(shown.isNotEmpty() && rows[0].adsList.map { it.content }.containsAll(shown))
    }

    @Test
    fun aLiveTypeListsItsLiveRoomsAndATypeWithoutRoomsShowsTheEmptyView() {
        val football = host<SpecialRoomFragment>("/bus/live/live_list") { withLong("liveTypeId", 1L) }
        val footballAdapter = football.view!!.findViewById<AppRecyclerView>(R.id.rv).recyclerView.adapter as RecommendLiveAdapter
        waitUntil { footballAdapter.itemCount > 0 }
        assertEquals(listOf("1001", "1002"), footballAdapter.data.map { it.roomNum })

        val tennis = host<SpecialRoomFragment>("/bus/live/live_list") { withLong("liveTypeId", 4L) }
        val tennisList = tennis.view!!.findViewById<AppRecyclerView>(R.id.rv)
        val tennisAdapter = tennisList.recyclerView.adapter as RecommendLiveAdapter
        val before = tennisAdapter.data
        waitUntil { tennisAdapter.data !== before }
        assertEquals(0, tennisAdapter.itemCount)
        assertEquals(View.VISIBLE, tennisList.findViewById<View>(R.id.app_recyclerview_empty_text).visibility)
        assertEquals("暂无数据", tennisList.findViewById<TextView>(R.id.app_recyclerview_empty_text).text.toString())
    }
}
