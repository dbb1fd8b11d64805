/*
 * Shows the account and binding settings, with rows that route to the change-password and
 * change-phone screens. The phone row is built in onResume rather than initView, so it is filled
 * again each time the screen comes back to the front, for example after a new number is bound.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.tools.BaseActivity
import kotlinx.android.synthetic.main.bus_activity_mine_account_and_binding.*

@Route(path = "/bus/mine/settings/account_and_binding")
class AccountAndBindingActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_account_and_binding) : BaseActivity() {

    override fun initData() {
    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.account_and_binding))
        siv_password.setData(title = getString(R.string.change_password), selectedItemClick = {
            ARouter.getInstance().build("/business/mine/change_password").navigation()
        })
    }

    override fun onResume() {
        super.onResume()
        siv_phone.setData(title = getString(R.string.phone), des = "${mAccountInfo?.countryCode} ${getPrivatePhone()}", selectedItemClick = {
            ARouter.getInstance().build("/business/mine/change_phone").navigation()
        })
    }


    // Hides the middle digits of the phone number
    private fun getPrivatePhone(): String {
        val phone = mAccountInfo.phone
        // Keeps the first three characters and everything from index 9 on. An 11-digit number such
        // as 13812345678 becomes 138******78, and a number shorter than 9 characters makes
        // substring throw.
        return "${phone.substring(0, 3)}******${phone.substring(9, phone.length)}"
    }

    val mAccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }

}
