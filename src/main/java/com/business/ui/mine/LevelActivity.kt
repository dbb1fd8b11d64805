/*
 * Shows the logged-in account's growth level: its level name, current experience, the next level's
 * threshold, the experience still missing and a progress bar toward that threshold. All values are
 * read once from the lazily loaded account in initView. The level badge image is chosen by
 * getLvIcon from raw experience alone, separately from the account's level name.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import android.widget.TextView

import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.facebook.drawee.view.SimpleDraweeView
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tools.BaseActivity
import com.tools.BaseApp
import com.ui.widget.toolsbar.CustomToolbar

@Route(path = "/bus/mine/level")
class LevelActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_level) : BaseActivity() {
    /**
     * Loaded on first access in initView, so it reflects the login account at the moment the
     * screen is built, not later changes.
     */
    val mAccountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }

    override fun initView() {

        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(R.drawable.common_icon_black_back) { finish() }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle(getString(R.string.level))

        // One font loaded from app assets is shared by the four numeric text views.
        val typeface = Typeface.createFromAsset(BaseApp.application.assets, "fonts/db.otf")
        findViewById<TextView>(R.id.tv_level).typeface = typeface
        findViewById<TextView>(R.id.tv_experience).typeface = typeface
        findViewById<TextView>(R.id.tv_length).typeface = typeface
        findViewById<TextView>(R.id.tv_next_lv).typeface = typeface

        findViewById<TextView>(R.id.tv_level).text = mAccountInfo.getGrowDtoName()
        findViewById<TextView>(R.id.tv_experience).text = mAccountInfo.getGrow().toString()

        findViewById<TextView>(R.id.tv_next_lv).text = mAccountInfo.getGrowDtoNextMinGrom().toString()
        // Remaining experience is next threshold minus current, e.g. 600 - 450 shows 150.
        findViewById<TextView>(R.id.tv_length).text = (mAccountInfo.getGrowDtoNextMinGrom() - mAccountInfo.getGrow()).toString()
        findViewById<SimpleDraweeView>(R.id.sdv_siv).setActualImageResource(getLvIcon(mAccountInfo.getGrow()))

        // A zero threshold skips the update, avoiding division by zero and leaving the bar at its
        // layout value.
        val next = mAccountInfo.getGrowDtoNextMinGrom()
        if (next != 0)
            // Float math before truncation, e.g. 450 * 100 / 600 = 75.0 gives 75.
            findViewById<QMUIProgressBar>(R.id.progressbar).progress = (mAccountInfo.getGrow().toFloat() * 100 / next).toInt()

        findViewById<TextView>(R.id.tv_need).let {
            it.text = String.format(getString(R.string.for_next_lv), mAccountInfo.getGrowDtoNextMinGrom() - mAccountInfo.getGrow())
        }

    }

    override fun initData() {

    }

    /**
     * Thresholds are strict, so 100 maps to lv1 and 101 to lv2; 2400 is not above 2400 but is
     * above 1200, giving lv5; anything above 10000 gives lv10.
     */
    fun getLvIcon(experience: Int): Int {
        if (experience > 10000) {
            return R.mipmap.lv10
        }
        if (experience > 8000) {
            return R.mipmap.lv9
        }
        if (experience > 5000) {
            return R.mipmap.lv8
        }
        if (experience > 3200) {
            return R.mipmap.lv7
        }
        if (experience > 2400) {
            return R.mipmap.lv6
        }
        if (experience > 1200) {
            return R.mipmap.lv5
        }
        if (experience > 600) {
            return R.mipmap.lv4
        }
        if (experience > 300) {
            return R.mipmap.lv3
        }
        if (experience > 100) {
            return R.mipmap.lv2
        }
        return R.mipmap.lv1
    }

}
