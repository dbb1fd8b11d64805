/*
 * Collects a new phone number and SMS code, asks the presenter to send the code and to bind the
 * number, and reacts to its results through the ChangePhonePwdContract.View callbacks. Input
 * listeners on both fields drive changeBtn, which styles and enables the confirm button, and the
 * area code comes from a country picker through onActivityResult. A successful bind writes the new
 * country code and phone into the stored login account, triggers UpdateUserInfoService and closes
 * the screen. Callbacks this screen does not use are left empty.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.service.UpdateUserInfoService
import com.business.ui.mine.presenter.ChangePhonePwdContract
import com.business.ui.mine.presenter.ChangePhonePwdPresenterImpl
import com.beldavik.Contacts
import com.common.Constants
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.utils.UserInfoCheckUtil
import com.tools.BaseActivity
import com.ui.widget.AppDialog
import kotlinx.android.synthetic.main.bus_activity_mine_bind_new_phone.*

@Route(path = "/bus/mine/settings/bind_new_phone")
class BindNewPhoneActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_bind_new_phone) : BaseActivity(), ChangePhonePwdContract.View {

    // The "smsCode" extra: the current number's code, which the launching screen checked.
    private val mCheckedSmsCode by lazy { intent.getStringExtra("smsCode") }

    // Created on first use, with this activity as both the view and the context, plus its
    // lifecycle.
    private val mP: ChangePhonePwdPresenterImpl by lazy { ChangePhonePwdPresenterImpl(this, this@BindNewPhoneActivity, lifecycle()) }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) { finish() }
        custom_toolbar.showCenterTitle(getString(R.string.bind_new_phone))
        // Confirm is enabled only while the phone has more than 10 characters and the code has
        // more than 3, such as an 11-digit number with a 4-digit code. Each field's callback
        // rechecks both fields.
        eet_phone.initEasyEditText(true, false, false, null) {
            changeBtn(it.toString().length > 10 && eet.et.text.toString().length > 3)
        }
        eet.initEasyEditText(true,
                false,
                true,
                {
                    // The number is checked against the chosen area code before a code is
                    // requested, so an invalid number sends nothing.
                    if (UserInfoCheckUtil.checkMobile(this@BindNewPhoneActivity, eet_phone.et.text.toString(), tv_area_code.text.toString())) {
                        mP.sendCode(tv_area_code.text.toString(), eet_phone.et.text.toString(), Contacts.CodeType.CHANGE_PHONE, it)
                    }
                },
                {
                    changeBtn(eet_phone.et.text.toString().length > 10 && it.length > 3)
                })
        eet.et.hint = getString(R.string.type_captcha)

        // Request code 1: country selection, result handled in onActivityResult
        tv_area_code.setOnClickListener { ARouter.getInstance().build("/app/login/select_country").navigation(this@BindNewPhoneActivity, Constants.RequestCode.REQ_COUNTRY_CODE) }
        // The button starts disabled until the input listeners see that both fields are long
        // enough.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            // The presenter reports success through bindPhoneSecc.
            mP.bindPhone(tv_area_code.text.toString(), eet_phone.et.text.toString(), eet.et.text.toString())
        }
    }

    override fun initData() {

    }

    override fun checkCodeSucc() {
    }

    override fun updatePasswordFromSmsCodeSucc() {

    }

    override fun bindPhoneSecc(countryCode: String, phone: String) {
        ExtendClass.toast(this, getString(R.string.bind_succ))
        val loginAccount = AccountManager.getLoginAccount(AccountInfo::class.java)
        loginAccount.putCountryCode(countryCode)
        loginAccount.putPhone(phone)
        UpdateUserInfoService.updateLoginUserInfo()
        finish()
    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
    }


    override fun showEmpty() {
    }

    override fun sendCodeSucc() {
    }

    // Setting the colours and the enabled flag in one place keeps the button's look in step with
    // whether it can be pressed.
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

    override fun sendCodeError(msg: String) {
        AppDialog.show(this@BindNewPhoneActivity, this@BindNewPhoneActivity) {
            message(text = msg)
            positiveButton(text = getString(R.string.comfirm)) {
                dismiss()
            }
        }
    }

    override fun showData(data: Any?, type: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The area code changes only for the country request with result code 0. A null intent
        // sets the text to null.
        if (requestCode == Constants.RequestCode.REQ_COUNTRY_CODE && resultCode == 0) {
            tv_area_code.text = data?.getStringExtra("countryCode")
        }
    }
}
