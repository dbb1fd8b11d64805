/*
 * Password-reset screen where the user picks a country code and enters a phone number, an SMS code
 * and a new password, then submits through ForgetPwdPresenterImpl. Each field's text-change
 * callback sets one readiness flag, and changeBtn then recomputes the confirm button's style and
 * enabled state from all three flags. Both the send-code callback and the confirm click validate
 * input with UserInfoCheckUtil before calling the presenter. showChangePwdSuccess and showErrMsg
 * toast the outcome, and the first also closes the screen, while the country code comes back
 * through onActivityResult.
 */
package com.obdavex.zhibo.ui.login

import android.content.Intent
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.beldavik.Contacts
import com.common.Constants
import com.common.ExtendClass
import com.common.utils.UserInfoCheckUtil
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.presenter.ForgetPwdContract
import com.obdavex.zhibo.ui.login.presenter.ForgetPwdPresenterImpl
import com.tools.BaseActivity
import com.ui.widget.text.EasyEditText
import kotlinx.android.synthetic.main.activity_forget_password.*

@Route(path = "/app/login/forgot_pwd")
class ForgetPasswordActivity(override var mLayoutId: Int = R.layout.activity_forget_password) : BaseActivity(), ForgetPwdContract.View {

    // Built lazily, so the presenter exists only once a code is sent or confirm is clicked; this
    // activity serves as both its view and its context.
    private val mP: ForgetPwdPresenterImpl by lazy { ForgetPwdPresenterImpl(this, this, lifecycle()) }
    // Each flag records only a length check on its field, and changeBtn enables confirm only when
    // all three are true.
    private var isPhoneOk = false
    private var isSmsCodeOk = false
    private var isPwdOk = false
    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        tv_area_code.setOnClickListener {
            // Opens the country picker for a result, which onActivityResult handles under the same
            // request code.
            ARouter.getInstance().build("/app/login/select_country").navigation(this, Constants.RequestCode.REQ_COUNTRY_CODE)
        }
        // The phone field counts as ready at 11 or more characters, so 10 digits keep confirm
        // disabled.
        eet_phone.initEasyEditText(true,
                false,
                false,
                null,
                EasyEditText.EasyOnTextChange { isPhoneOk = it.length >= 11; changeBtn() })

        // The SMS code is ready at 4 or more characters, and the send-code callback's argument
        // goes unchanged to sendCode.
        eet_code.initEasyEditText(true,
                false,
                true,
                EasyEditText.EasyOnSendVerifyCode {
                    if (UserInfoCheckUtil.checkMobile(this, eet_phone.et.text.toString(), tv_area_code.text.toString())) {
                        // 手机号校验通过后请求发送验证码
                        mP.sendCode(tv_area_code.text.toString(), eet_phone.et.text.toString(), Contacts.CodeType.FIND_PWD, it)
                    }
                },
                EasyEditText.EasyOnTextChange { isSmsCodeOk = it.length >= 4; changeBtn() })
        eet_code.et.hint = getString(R.string.type_captcha)

        // The new password is ready at 6 characters, but confirm still runs checkPassword before
        // submitting, so length alone may not be enough.
        eet_pwd.initEasyEditText(true,
                true,
                false,
                null,
                EasyEditText.EasyOnTextChange { isPwdOk = it.length >= 6; changeBtn() })

        eet_pwd.et.hint = getString(R.string.input_new_password)

        // Starts disabled, and the changeBtn call below applies the matching style because every
        // flag is still false.
        btn_confirm.isEnabled = false
        btn_confirm.setOnClickListener {
            if (UserInfoCheckUtil.checkPassword(this, eet_pwd.et.text.toString())) {
                mP.forgetPassword(tv_area_code.text.toString(), eet_phone.et.text.toString(), eet_code.et.text.toString(), eet_pwd.et.text.toString())
            }
        }
        changeBtn()
    }


    override fun initData() {
    }

    override fun showData(data: Any?, type: Int) {

    }


    override fun showEmpty() {

    }

    override fun sendCodeSucc() {

    }

    private fun changeBtn() {
        if (isSmsCodeOk && isPhoneOk && isPwdOk) {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_confirm.isEnabled = true
        } else {
            btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            btn_confirm.setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            btn_confirm.isEnabled = false
        }
    }

    override fun showChangePwdSuccess() {
        ExtendClass.toast(this, getString(R.string.change_pwd_succ))
        finish()
    }

    override fun showErrMsg(str: String) {
        ExtendClass.toast(this, str)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 0 for the country request updates the area code, and a null intent sets
        // its text to null.
        if (requestCode == Constants.RequestCode.REQ_COUNTRY_CODE && resultCode == 0) {
            tv_area_code.text = data?.getStringExtra("countryCode")
        }
    }
}
