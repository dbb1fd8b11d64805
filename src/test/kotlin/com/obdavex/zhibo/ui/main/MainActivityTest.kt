/*
 * Checks the main screen against the stub server. The live tabs must come from the server's live
 * types, and the bottom buttons must switch the pager's page. After a load from an unreachable
 * address the retry button must appear and load again. Pushes drive the mine count dot and the
 * logout dialog, and back must finish the screen. The socket helper is stopped after each test.
 */
package com.obdavex.zhibo.ui.main

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.business.ui.concern.ConcernFragment
import com.business.ui.live.LiveFragment
import com.business.ui.mine.MineFragment
import com.business.ui.schedule.ScheduleFragment
import com.common.message.logInOnSocket
import com.common.message.operatorPush
import com.common.message.stopSocket
import com.obdavex.zhibo.AppRobolectricTest
import com.obdavex.zhibo.R
import com.ui.widget.AppSlidingTabLayout
import com.ui.widget.FixedViewPager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppRobolectricTest() {

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun page(main: MainActivity) = main.findViewById<FixedViewPager>(R.id.view_page)

    @After
    fun endSocket() = stopSocket()

    @Test
    fun theLiveTypesMakeTheTabsAndTheBottomTabsSwitchPages() {
        val main = open()
        // Fragments attach after setup, so this waits until LiveFragment has its view.
        waitUntil { main.supportFragmentManager.fragments.any { it is LiveFragment && it.view != null } }
        val live = main.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single()
        val tabs = live.view!!.findViewById<AppSlidingTabLayout>(com.business.R.id.stl)
        val topTypes = server.business.liveTypes.filter { it.getLong("parentId") == 0L }.map { it.getString("typeName") }
        // Only types with parentId 0 become tabs, after a fixed first tab; with two top-level
        // types, for example, the bar shows three titles.
        assertEquals(listOf("推荐") + topTypes, (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })

        val pages = listOf(R.id.rl_schedule to ScheduleFragment::class.java, R.id.rl_concern to ConcernFragment::class.java,
            R.id.rl_mine to MineFragment::class.java, R.id.rl_live to LiveFragment::class.java)
        for ((button, kind) in pages) {
            main.findViewById<View>(button).performClick()
            waitUntil { true }
            val adapter = page(main).adapter as androidx.fragment.app.FragmentPagerAdapter
            // The check is on the class that getItem returns for the pager's current position, not
            // on the attached fragment.
            assertTrue(kind.isInstance(adapter.getItem(page(main).currentItem)))
        }
    }

    @Test
    fun aFailedLoadShowsRetryWhichLoadsAgain() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
        // Points the stored jsonurl at port 1 on the loopback address, where nothing answers, so
        // the first load fails.
        prefs.edit().putString("jsonurl", "http://127.0.0.1:1/").commit()
        val main = open()
        val retry = main.findViewById<Button>(R.id.retry_button)
        waitUntil { retry.visibility == View.VISIBLE }

        // Restoring the stub server's address before the retry lets the second load succeed.
        prefs.edit().putString("jsonurl", server.httpUrl).commit()
        retry.performClick()
        waitUntil { retry.visibility == View.GONE && page(main).adapter != null }
        // The retry must have requested the live types file from the server.
        assertTrue("live_types.js" in server.received)
    }

    @Test
    fun theMineDotFollowsNoticesAndAForcedLogoutShowsItsTip() {
        val user = logInOnSocket(server, 10001)
        val main = open()
        val dot = main.findViewById<TextView>(R.id.tv_mine_count)
        assertEquals(View.GONE, dot.visibility)

        operatorPush(server, JSONObject().put("uid", user.uid).put("type", "notice").put("content", "今晚系统维护"))
        // Pushes come through the socket, so this wait is given the longer limit of 20_000.
        waitUntil(20_000) { dot.visibility == View.VISIBLE }

        operatorPush(server, JSONObject().put("uid", user.uid).put("type", "logout").put("tip", "您的账号在别处登录"))
        waitUntil(20_000) { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("您的账号在别处登录", dialog.view.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message).text.toString())
        // The forced logout also hides the dot.
        assertEquals(View.GONE, dot.visibility)
    }

    @Test
    fun backLeavesTheApp() {
        val main = open()
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
