package com.business.ui.mine

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.BusinessPageTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : BusinessPageTest() {

    @Test
    fun aUserSeesTheirNicknameAndLevelAndTheEntriesOpenTheirScreens() {
        loginAs(10001)
        val page = tab<MineFragment>(com.obdavex.zhibo.R.id.rl_mine).view!!
        assertEquals("球迷小王", page.findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals("Lv2", page.findViewById<TextView>(R.id.tv_level).text.toString())

        // in debug mode ARouter names the path it was asked for (the mine screens come later)
        ARouter.openDebug()
        page.findViewById<View>(R.id.tv_msg).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/bus/mine/msg"))
    }

    @Test
    fun aGuestGetsTheLoginPrompt() {
        val page = tab<MineFragment>(com.obdavex.zhibo.R.id.rl_mine).view!!
        assertEquals("登录/注册", page.findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_level).visibility)
        page.findViewById<View>(R.id.tv_integral).performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_login))
    }
}
