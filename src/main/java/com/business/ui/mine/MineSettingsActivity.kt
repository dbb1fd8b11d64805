/*
 * Builds the settings screen: account and about entries, an update check, the app version, and
 * switches whose values live in the login account's privacy settings. initView wires every entry
 * and switch once. showNoticeSetting keeps the push switch matched to the system notification
 * permission, and runs again on restart and after its dialog closes. The live and competition
 * reminder switches only save for a logged-in user, and otherwise show the login dialog. The push
 * and reminder changes go through the presenter's savePerfectInfo, while small-window and
 * background play are written straight to the account with putPrivacy.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.UpdateHelper
import com.business.ui.mine.presenter.MineSettingContract
import com.business.ui.mine.presenter.MineSettingPresenterImpl
import com.common.PrivacyUtil
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.tools.BaseActivity
import com.tools.BaseApp
import com.tools.tools.NotificationUtils
import com.ui.widget.AppDialog
import com.ui.widget.switchbutton.SwitchButton
import kotlinx.android.synthetic.main.bus_activity_mine_settings.*

/**
 * 设置
 */
@Route(path = "/bus/mine/settings")
class MineSettingsActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_settings) : BaseActivity(),
    MineSettingContract.View {

    // Created lazily on the first save, so opening the screen without changing a reminder or push
    // value never builds it.
    private val mPresenterImpl by lazy { MineSettingPresenterImpl(this, this, lifecycle()) }
    // Read on each use, so a login made from this screen is picked up.
    private val mAccount: AccountInfo get() = AccountManager.getLoginAccount(AccountInfo::class.java)

    // Hides both reminder switches while system notifications are off. It also rewrites the push
    // switch and its callback, so it can be called again safely.
    private fun showNoticeSetting() {
        val isNotify = NotificationUtils.notificationSwitchOn(this)
        if (isNotify) {
            sbv_live_start_msg.visibility = View.VISIBLE
            sbv_competition_start_msg.visibility = View.VISIBLE
        } else {
            sbv_live_start_msg.visibility = View.GONE
            sbv_competition_start_msg.visibility = View.GONE
        }
        // The stored push flag follows the system setting. For example, with notifications turned
        // off in system settings and the stored flag still true, false is saved; when both agree
        // nothing is sent.
        if (isNotify != PrivacyUtil.getPushMsg(mAccount)) {
            mPresenterImpl.savePerfectInfo(
                PrivacyUtil.privacyPushMsg(
                    mAccount,
                    isNotify
                )
            )
        }
        // The switch shows the system permission. Its callback saves nothing and only offers a
        // jump to the system notification window; `it` is the state the user picked.
        sbv_push_msg.setData(getString(R.string.notification), isNotify) {
            val title = (if (!it) getString(R.string.close) else getString(R.string.open)) + getString(R.string.inform)
            val content =
                (if (!it) getString(R.string.close) else getString(R.string.open2)) + getString(R.string.system_notification_permission_sign) + if (!it) getString(
                    R.string.message_notifications_will_be_missed
                ) else getString(
                    R.string.not_missing_any_notifications
                )
            val positiveContent = if (!it) getString(R.string.to_set_up) else getString(R.string.Immediately_jump)
            AppDialog.show(this, this, {
                title(text = title)
                message(text = content)
                positiveButton(text = positiveContent) {
                    NotificationUtils.showNotificationWindow(this@MineSettingsActivity)
                }
                // Closing the dialog re-reads the permission. If the user did not change it in
                // system settings, the switch goes back to the real state.
                onDismiss {
                    showNoticeSetting()
                }
            })
        }
    }
    
    override fun initData() {

    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back, iconClickListener = {
            finish()
        })
        custom_toolbar.showCenterTitle(getString(R.string.setting))

        layout_account.setOnClickListener {
            if (AccountManager.hasLoginAccount()) {
                ARouter.getInstance().build("/bus/mine/settings/account_and_binding").navigation()
            } else {
                FYDialogHelper.showLoginDialog(this, this)
            }
        }
        layout_about.setOnClickListener {
            ARouter.getInstance().build("/bus/mine/settings/about").navigation()
        }

        showNoticeSetting()
        // Read once for the switches' first state. The two remind callbacks ask again, so a login
        // made from the dialog they show counts.
        val isLogin = AccountManager.hasLoginAccount()
        // Shows off while logged out, whatever flag the account holds.
        sbv_live_start_msg.setData(getString(R.string.started_to_remind), PrivacyUtil.getLiveStartMsg(mAccount) && isLogin) {
            if (AccountManager.hasLoginAccount()) {
                mPresenterImpl.savePerfectInfo(
                    PrivacyUtil.privacyLiveStartMsg(
                        mAccount,
                        it
                    )
                )
            } else {
                FYDialogHelper.showLoginDialog(this, this)
                // Nothing was saved, so the switch is set back to off to match.
                sbv_live_start_msg.findViewById<SwitchButton>(R.id.switch_button).setChecked(false, false)
            }
        }
        sbv_competition_start_msg.setData(
            getString(R.string.remind_the_start),
            PrivacyUtil.getCompetitionStartMsg(mAccount) && isLogin
        ) {
            if (AccountManager.hasLoginAccount()) {
                mPresenterImpl.savePerfectInfo(
                    PrivacyUtil.privacyCompetitionStartMsg(
                        mAccount,
                        it
                    )
                )
            } else {
                FYDialogHelper.showLoginDialog(this, this)
                sbv_competition_start_msg.findViewById<SwitchButton>(R.id.switch_button).setChecked(false, false)
            }
        }
        // These two switches are written only on the account object and never sent through the
        // presenter.
        sbv_small_windows.setData(getString(R.string.small_window_to_play), PrivacyUtil.getSmallWindows(mAccount)) {
            mAccount.putPrivacy(PrivacyUtil.privacySmallWindows(mAccount, it))
        }
        sbv_background_play.setData(getString(R.string.background_to_play), PrivacyUtil.getBackgroundPlay(mAccount)) {
            mAccount.putPrivacy(PrivacyUtil.privacyBackgroundPlay(mAccount, it))
        }

        layout_update.setOnClickListener {
            UpdateHelper(this, this, lifecycle()).checkUpdate()
        }
        tv_version.text = BaseApp.versionName
    }

    // Returning from the system notification window lands here, so the push and reminder switches
    // reflect any permission change made there.
    override fun onRestart() {
        super.onRestart()
        showNoticeSetting()
    }

    override fun showData(data: Any?, type: Int) {

    }

    override fun showEmpty() {

    }

    override fun showErrMsg(msg: String?) {

    }

    // Left empty, so a successful save changes nothing on screen.
    override fun savePerfectInfoSucc(privacy: Int) {
    }
}
