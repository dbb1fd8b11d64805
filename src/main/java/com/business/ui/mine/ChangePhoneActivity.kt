/*
 * Confirms that the user still controls the current phone by SMS code before a new number is
 * bound. This screen uses the same presenter and View contract as the password screen, but
 * requests and checks codes of type CHECK_SELF. initView masks the stored number and routes the
 * send action through a number check before the presenter sends a code. Confirm stores the typed
 * code and asks for it to be checked. On checkCodeSucc, the bind-new-phone route opens with that
 * code, and this screen closes.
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
import kotlinx.android.synthetic.main.bus_activity_mine_change_phone.*

@Route(path = "/business/mine/change_phone")
class ChangePhoneActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_change_phone) :
    BaseActivity(),
    ChangePhonePwdContract.View {

    private var mInputCode: String? = null

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.change_to_mobile_phone))

        // This first reads mCountryCode, which also loads the lazy login account used by mPhone.
        tv_old_phone.text = "$mCountryCode ${getPrivatePhone()}"
        eet.initEasyEditText(true, false, true, { btn ->
            if (!UserInfoCheckUtil.checkMobile(
                    this@ChangePhoneActivity,
                    mPhone,
                    mCountryCode
                )
            ) {
                // If the stored number fails the check, the send action ends here without calling
                // the presenter.
                return@initEasyEditText
            }
            mP.sendCode(mCountryCode, mPhone, Contacts.CodeType.CHECK_SELF, btn)
        }, { str -> changeBtn(str.length > 3) })

        eet.et.hint = getString(R.string.type_captcha)

        // It stays disabled until the text callback first reports a long enough code.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            // The code is saved so that checkCodeSucc can hand the checked value to the next
            // screen.
            mInputCode = eet.et.text.toString()
            mP.checkCode(mCountryCode, mPhone, Contacts.CodeType.CHECK_SELF, mInputCode ?: "")
        }
    }

    // Keeps the first three digits and everything from index 9 on, masking the rest
    private fun getPrivatePhone(): String {
        // This throws if the phone is shorter than 9 characters; for example "12345678901" shows
        // as "123******01".
        val phone = mPhone
        return "${phone.substring(
            0,
            3
        )}******${phone.substring(9, phone.length)}"
    }

    private val mAcountInfo: AccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)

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

    private val mP: ChangePhonePwdPresenterImpl by lazy {
        // The presenter is created on first use, inside a click handler, with this screen's
        // lifecycle.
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
        // The new-phone screen receives the verified code as the smsCode extra, and this screen
        // finishes so Back skips it.
        ARouter.getInstance().build("/bus/mine/settings/bind_new_phone")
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
