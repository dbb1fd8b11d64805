/*
 * Builds the Mine tab: a header with the avatar, nickname and level of the logged-in user, and
 * rows that open that user's own pages. Every row but settings goes through openForUser, which
 * asks AccountManager at the moment of the click. onResume refills the header from the account
 * that AccountManager currently names.
 */
package com.business.ui.mine

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.Contacts
import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.tools.BaseFragment
import kotlinx.android.synthetic.main.bus_fragment_mine.*

/*******
 * description : 我的：用户头像、昵称、等级，以及各个我的界面的入口
 ********/
@Route(path = Contacts.ARouter.FRAGMENT_BUS_MINE)
class MineFragment(
        override var isLazyLoad: Boolean = false,
        override var mLayoutId: Int = R.layout.bus_fragment_mine,
        override val fragmentName: String = "bus - MineFragment"
) : BaseFragment() {

    override fun initView() {
        layout_user.setOnClickListener { openForUser(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS_MINE_INFO) }
        tv_msg.setOnClickListener { openForUser(Contacts.ARouter.ACTIVITY_BUS_MINE_MSG) }
        tv_level_entry.setOnClickListener { openForUser(Contacts.ARouter.ACTIVITY_BUS_MINE_LEVEL) }
        tv_integral.setOnClickListener { openForUser(Contacts.ARouter.ACTIVITY_BUS_MINE_INTEGRAL) }
        tv_advise.setOnClickListener { openForUser(Contacts.ARouter.ACTIVITY_BUS_MINE_ADVISE_LIST) }
        // Settings also serve guests (they offer the login there).
        tv_settings.setOnClickListener { ARouter.getInstance().build(Contacts.ARouter.ACTIVITY_BUS_MINE_SETTINGS).navigation() }
    }

    // Nothing is loaded here; the header is filled in onResume instead.
    override fun initData() {
    }

    /**
     * The header is read again each time the page shows, so a login, a logout or a changed
     * profile appears on return.
     */
    override fun onResume() {
        super.onResume()
        if (AccountManager.hasLoginAccount()) {
            // getLoginAccount opens the preferences named by the current UUID, so these are the
            // values last stored for the logged-in user.
            val account = AccountManager.getLoginAccount(AccountInfo::class.java)
            sdv_avatar.setImageURI(account.avatar)
            tv_nickname.text = account.nickName
            tv_level.text = account.growDtoName
            tv_level.visibility = View.VISIBLE
        } else {
            // The nickname slot shows the login or register text, and GONE removes the level
            // label's space from the layout.
            sdv_avatar.setImageURI("")
            tv_nickname.text = getString(R.string.bus_mine_login_or_register)
            tv_level.visibility = View.GONE
        }
    }

    /** A guest gets the login prompt instead. */
    private fun openForUser(path: String) {
        // The check runs on each click rather than when the listeners are set, so a login made in
        // the meantime takes effect on the next tap.
        if (AccountManager.hasLoginAccount()) {
            ARouter.getInstance().build(path).navigation()
        } else {
            FYDialogHelper.showLoginDialog(context, this)
        }
    }
}
