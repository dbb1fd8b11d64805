/*
 * Sets a new password after an SMS code has been verified earlier, with that code arriving as the
 * "smsCode" extra. Text watchers on the two fields set one flag each, and changeBtn enables the
 * confirm button only when both flags hold. On click, the two texts must match and pass
 * checkPassword. Then the presenter is asked to update the password using the account's country
 * code and phone, the code and the new password. Its success callback shows a toast and closes the
 * screen, and most other View callbacks do nothing here.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.mine.presenter.ChangePhonePwdContract
import com.business.ui.mine.presenter.ChangePhonePwdPresenterImpl
import com.common.ExtendClass.toast
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.utils.UserInfoCheckUtil
import com.tools.BaseActivity
import com.ui.widget.text.EasyEditText
import kotlinx.android.synthetic.main.bus_activity_mine_input_new_pwd.*

@Route(path = "/bus/mine/settings/input_new_pwd")
class InputNewPwdActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_input_new_pwd) : BaseActivity(), ChangePhonePwdContract.View {
    // Written only by the text watchers and read together by changeBtn, so the button reflects the
    // latest length of both fields.
    private var isPwdOk = false
    private var isPwdConfirmOk = false
    private val mAcountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }
    // The activity is passed as both context and view, with its lifecycle. The presenter is built
    // on the first confirm that passes the checks.
    private val mP: ChangePhonePwdPresenterImpl by lazy { ChangePhonePwdPresenterImpl(this, this, lifecycle()) }
    private val mCountryCode by lazy { mAcountInfo.countryCode }
    private val mPhone by lazy { mAcountInfo.phone }
    // Null when the launching intent carries no "smsCode" extra. It is read only when the request
    // is sent.
    private val mCheckedSmsCode by lazy { intent.getStringExtra("smsCode") }



    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.change_password))
        // Each field counts as valid once it holds at least 6 characters
        eet_pwd.initEasyEditText(true, true, false, null, EasyEditText.EasyOnTextChange {
            isPwdOk = it.length >= 6
            changeBtn()
        })
        eet_pwd.et.hint = getString(R.string.enter_new_password)
        eet_pwd_confirm.initEasyEditText(true, true, false, null, EasyEditText.EasyOnTextChange {
            isPwdConfirmOk = it.length >= 6
            changeBtn()
        })
        eet_pwd_confirm.et.hint = getString(R.string.confirm_password)
        // The button starts disabled and stays so until both watchers report at least 6
        // characters.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            val etPwd = eet_pwd.et.text.toString()
            val etPwdConfirm = eet_pwd_confirm.et.text.toString()
            // Equality is checked before the password rule. For example, "abcdef" and "abcdeg" get
            // the pwd_diff message without checkPassword running.
            if (etPwd == etPwdConfirm) {
                // On failure the listener returns and the presenter is never called.
                if (!UserInfoCheckUtil.checkPassword(this, eet_pwd.et.text.toString())) return@setOnClickListener
                // The confirm text is sent, which equals etPwd on this path.
                mP.updatePasswordFromSmsCode(mCountryCode, mPhone, mCheckedSmsCode, etPwdConfirm)
            } else {
                showErrMsg(getString(R.string.pwd_diff))
            }
        }
    }

    override fun initData() {
    }

    // Applies one of two styles. For example, lengths 6 and 5 leave the grey style and a disabled
    // button, while 6 and 6 enable it.
    private fun changeBtn() {
        if (isPwdOk && isPwdConfirmOk) {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_confirm.isEnabled = true
        } else {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            btn_confirm.isEnabled = false
        }
    }

    override fun showData(data: Any?, type: Int) {
    }

    // The local mismatch message is also shown through this toast.
    override fun showErrMsg(str: String?) {
        toast(str)
    }

    override fun showEmpty() {
    }

    override fun sendCodeSucc() {
    }

    override fun sendCodeError(msg: String) {
    }

    override fun checkCodeSucc() {
    }

    // Called by the presenter once the update succeeds, and closes the screen.
    override fun updatePasswordFromSmsCodeSucc() {
        toast(getString(R.string.change_pwd_succ))
        finish()
    }

    override fun bindPhoneSecc(countryCode: String, phone: String) {
    }
}
