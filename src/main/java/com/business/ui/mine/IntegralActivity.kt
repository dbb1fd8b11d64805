/*
 * Shows the logged-in account's score in the integral screen. The number is drawn with a font
 * loaded from the app's assets.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.tools.BaseActivity
import kotlinx.android.synthetic.main.bus_activity_mine_integral.*

@Route(path = "/bus/mine/integral")
class IntegralActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_integral) : BaseActivity() {
    val mAccountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }


    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.integral))
        // createFromAsset throws if "fonts/db.otf" is missing from assets. The font is loaded
        // again each time initView runs.
        val typeface = Typeface.createFromAsset(assets, "fonts/db.otf")
        tv_integral.typeface = typeface
        // The score is read once at view setup, and nothing in this class refreshes it.
        tv_integral.text = mAccountInfo.getScore().toString()
    }

    override fun initData() {
    }
}
