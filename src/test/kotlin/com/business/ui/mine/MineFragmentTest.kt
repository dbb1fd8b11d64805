/*
 * Checks the Mine tab header for a logged-in seed user and for a guest: the nickname and level
 * texts, that the message entry starts MineMsgActivity, and that a guest's tap on the integral
 * entry brings up the login dialog instead.
 */
package com.business.ui.mine

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.business.R
import com.business.ui.BusinessPageTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : BusinessPageTest() {

    @Test
    fun aUserSeesTheirNicknameAndLevelAndTheEntriesOpenTheirScreens() {
        loginAs(10001)
        val page = tab<MineFragment>(com.obdavex.zhibo.R.id.rl_mine).view!!
        assertEquals("球迷小王", page.findViewById<TextView>(R.id.tv_nickname).text.toString())
        // The level shows as Lv followed by the seed user's level.
        assertEquals("Lv2", page.findViewById<TextView>(R.id.tv_level).text.toString())

        page.findViewById<View>(R.id.tv_msg).performClick()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MineMsgActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aGuestGetsTheLoginPrompt() {
        val page = tab<MineFragment>(com.obdavex.zhibo.R.id.rl_mine).view!!
        assertEquals("登录/注册", page.findViewById<TextView>(R.id.tv_nickname).text.toString())
        // For a guest the level view is GONE, not merely empty.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_level).visibility)
        page.findViewById<View>(R.id.tv_integral).performClick()
        // The login dialog is recognised by its btn_login.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_login))
    }
}
