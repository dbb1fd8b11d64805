/*
 * Confirms the logged-in account's current phone by SMS code before a new password is set.
 * initView shows the masked number and wires the code field: its send action checks the stored
 * number and asks the presenter for a CHANGE_PWD code. Confirm saves the typed code and asks the
 * presenter to check it. The presenter answers through the View callbacks, and checkCodeSucc
 * passes the saved code on to the new-password screen. Phone and country code come lazily from one
 * stored login account.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.mine.presenter.ChangePhonePwdContract
import com.business.ui.mine.presenter.ChangePhonePwdPresenterImpl
import com.beldavik.Contacts
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.utils.UserInfoCheckUtil
import com.tools.BaseActivity
import kotlinx.android.synthetic.main.bus_activity_mine_change_password_by_phone.*

@Route(path = "/business/mine/change_password")
class ChangePasswordByPhoneActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_change_password_by_phone) :
    BaseActivity(),
    ChangePhonePwdContract.View {

    private var mInputCode: String? = null

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.change_password))

        // Reading mCountryCode here is the first access to the lazy account info, so the login
        // account is loaded at this point.
        tv_old_phone.text = "$mCountryCode ${getPrivatePhone()}"
        eet.initEasyEditText(true, false, true, { btn ->
            if (!UserInfoCheckUtil.checkMobile(
                    this@ChangePasswordByPhoneActivity,
                    mPhone,
                    mCountryCode
                )
            ) {
                // If the stored number fails the check, no code is requested.
                return@initEasyEditText
            }
            mP.sendCode(mCountryCode, mPhone, Contacts.CodeType.CHANGE_PWD, btn)
        }, { str -> changeBtn(str.length > 3) })

        eet.et.hint = getString(R.string.type_captcha)

        // It starts disabled because the field is empty and the text callback has not run yet.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            // The code is kept in a field so that checkCodeSucc forwards the same code that was
            // checked.
            mInputCode = eet.et.text.toString()
            mP.checkCode(mCountryCode, mPhone, Contacts.CodeType.CHANGE_PWD, mInputCode ?: "")
        }
    }

    // Keeps the first three digits and everything from index 9 on, masking the rest
    private fun getPrivatePhone(): String {
        // The phone needs at least 9 characters or substring throws; for example "12345678901"
        // becomes "123******01".
        val phone = mAcountInfo.phone
        return "${phone.substring(
            0,
            3
        )}******${phone.substring(9, phone.length)}"
    }

    private fun changeBtn(isChange: Boolean) {
        if (isChange) {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_confirm.isEnabled = true
        } else {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            btn_confirm.isEnabled = false
        }
    }

    private val mAcountInfo: AccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)

    }

    private val mP: ChangePhonePwdPresenterImpl by lazy {
        ChangePhonePwdPresenterImpl(
            this, this, lifecycle()
        )
    }

    private val mCountryCode by lazy {
        mAcountInfo.countryCode
    }

    private val mPhone by lazy {
        mAcountInfo.phone
    }

    override fun initData() {

    }

    override fun showEmpty() {

    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
    }

    override fun showData(data: Any?, type: Int) {

    }

    override fun bindPhoneSecc(countryCode: String, phone: String) {

    }

    override fun checkCodeSucc() {
        // The next screen gets the verified code as the smsCode extra, and finish removes this
        // screen from the back stack.
        ARouter.getInstance().build("/bus/mine/settings/input_new_pwd")
            .withString("smsCode", mInputCode).navigation()
        finish()
    }

    override fun sendCodeSucc() {

    }

    override fun sendCodeError(msg: String) {
        ExtendClass.toast(this, msg)
    }

    override fun updatePasswordFromSmsCodeSucc() {

    }


}
