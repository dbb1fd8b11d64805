/*
 * Registration check screen: it collects a country code, phone number, SMS code and password, and
 * enables the register button only when three validity flags are all true. SMS requests and the
 * registration check go to a lazily built RegisterCheckPresenterImpl, which reports back through
 * the RegisterCheckContract.View callbacks below. A success result forwards the entered values to
 * the complete-info route. The country code comes from a picker opened for a result, and the
 * screen finishes on either toolbar action or when a LoginSuccessEvent arrives.
 */
package com.obdavex.zhibo.ui.login

import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.Constants
import com.common.ExtendClass
import com.common.event.LoginSuccessEvent
import com.common.utils.UserInfoCheckUtil
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.presenter.RegisterCheckContract
import com.obdavex.zhibo.ui.login.presenter.RegisterCheckPresenterImpl
import com.tools.BaseActivity
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.StatusBarUtil
import com.ui.widget.AppDialog
import com.ui.widget.text.EasyEditText
import com.ui.widget.toolsbar.CustomToolbar

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 *
 * 功能描述: 注册，信息验证
 * 注册，信息验证
 */

@Route(path = "/app/login/register_check")
class RegisterCheckActivity(
    override var mLayoutId: Int = R.layout.activity_register
) : BaseActivity(), RegisterCheckContract.View {


    /**
     * 手机号
     */
    private var mPhoneOK = false

    /**
     * 短信验证码
     */
    private var mSmsOK = false

    /**
     * 密码
     */
    private var mPasswordOK = false

    /**
     * Built on first use, which is the first SMS request or register tap, and given this activity
     * twice plus its lifecycle.
     */
    private val mPresenterImpl: RegisterCheckPresenterImpl by lazy {
        RegisterCheckPresenterImpl(
            this@RegisterCheckActivity,
            this@RegisterCheckActivity,
            this@RegisterCheckActivity.lifecycle()
        )
    }



    /**
     * Read once from the launching intent and used by initView to prefill the phone field.
     */
    private val mDefaultPhoneNum: String? by lazy {
        intent.getStringExtra("phoneNum")
    }

    override fun initView() {

        StatusBarUtil.justMDarkMode(this, true)

        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(
            R.drawable.common_icon_black_back,
            iconClickListener = {
                finish()
            }
        )
        findViewById<CustomToolbar>(R.id.custom_toolbar).showRightTextView(
            rightTitle = resources.getString(R.string.login),
            rightTextViewClickListener = {
                finish()
            }
        )


        // Starts as "+86" and changes only through the country picker result in onActivityResult.
        findViewById<TextView>(R.id.text_view_country_code).text = "+86"
        findViewById<TextView>(R.id.text_view_country_code).setOnClickListener {

            // Opens the picker for a result under REQ_COUNTRY_CODE, so the choice comes back
            // through onActivityResult.
            ARouter.getInstance().build("/app/login/select_country")
                .navigation(this@RegisterCheckActivity, Constants.RequestCode.REQ_COUNTRY_CODE)

        }

        findViewById<EasyEditText>(R.id.edit_smsCode).initEasyEditText(isPhone = true,
            isPassword = false, isSmsCode = true,
            onSendVerifyCode = EasyEditText.EasyOnSendVerifyCode {
                // Asks the presenter for a code only when checkMobile accepts the current phone
                // and country code; otherwise nothing is sent.
                if (UserInfoCheckUtil.checkMobile(
                        this@RegisterCheckActivity,
                        findViewById<EasyEditText>(R.id.eet_phone).et.text.toString(),
                        findViewById<TextView>(R.id.text_view_country_code).text.toString()
                    )
                ) {
                    mPresenterImpl.getSmsCode(
                        findViewById<TextView>(R.id.text_view_country_code).text.toString(),
                        findViewById<EasyEditText>(R.id.eet_phone).et.text.toString(),
                        it
                    )
                }

            }, onTextChange = EasyEditText.EasyOnTextChange {
                // Four or more characters count as a usable code: "123" leaves the flag false,
                // "1234" sets it true.
                mSmsOK = it.length >= 4
                setLoginBtn()
            })

        findViewById<EasyEditText>(R.id.edit_pwd).initEasyEditText(
            true,
            true,
            false,
            null,
            onTextChange = EasyEditText.EasyOnTextChange {
                // Passwords need at least six characters here; checkPassword runs a separate check
                // on tap.
                mPasswordOK = it.length >= 6
                setLoginBtn()
            })

        findViewById<EasyEditText>(R.id.eet_phone).initEasyEditText(true,
            false,
            false,
            null,
            onTextChange = EasyEditText.EasyOnTextChange {
                // Any non-empty phone text sets this flag; format is checked later by checkMobile.
                mPhoneOK = !TextUtils.isEmpty(it)
                setLoginBtn()
            })

        findViewById<Button>(R.id.btn_register).setOnClickListener {

            val countryCodeContent: String = findViewById<TextView>(R.id.text_view_country_code).text.toString()


            // The trimmed phone is used both for validation and for the registerCheck request.
            val phone = findViewById<EasyEditText>(R.id.eet_phone).et.text.trim().toString()

            // Phone then password are validated in order, and the first failure stops the tap. The
            // SMS code is gated only by the button's enabled state.
            if (!UserInfoCheckUtil.checkMobile(
                    this@RegisterCheckActivity,
                    phone,
                    countryCodeContent
                )
            ) {
                return@setOnClickListener
            }
            if (!UserInfoCheckUtil.checkPassword(
                    this@RegisterCheckActivity,
                    findViewById<EasyEditText>(R.id.edit_pwd).et.text.toString()
                )
            ) {
                return@setOnClickListener
            }

            mPresenterImpl.registerCheck(
                countryCodeContent,
                phone,
                findViewById<EasyEditText>(R.id.edit_smsCode).et.text.toString(),
                findViewById<EasyEditText>(R.id.edit_pwd).et.text.toString()
            )

        }

        // All flags start false, so this call puts the button in its disabled style before any
        // input.
        setLoginBtn()

        // When the caller passed a phone number, it is filled in and focus moves to the SMS code
        // field.
        if (!TextUtils.isEmpty(mDefaultPhoneNum)) {
            findViewById<EasyEditText>(R.id.eet_phone).et.setText(mDefaultPhoneNum)
            findViewById<EasyEditText>(R.id.edit_smsCode).requestFocus()
        }


        // Any login success elsewhere closes this screen. bindToLifecycle ends the subscription
        // with the activity, and the finish runs on the main thread.
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this@RegisterCheckActivity)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                finish()

            }
    }

    private fun setLoginBtn() {
        // The button is enabled only when phone, SMS code and password flags are all true.
        if (mPasswordOK && mPhoneOK && mSmsOK) {
            findViewById<Button>(R.id.btn_register).setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            findViewById<Button>(R.id.btn_register).setTextColor(resources.getColor(R.color.ffb600))
            findViewById<Button>(R.id.btn_register).isEnabled = true
        } else {
            findViewById<Button>(R.id.btn_register).setBackgroundResource(R.drawable.shape_corners_f2f4f7_25)
            findViewById<Button>(R.id.btn_register).setTextColor(resources.getColor(R.color.bcc7d4))
            findViewById<Button>(R.id.btn_register).isEnabled = false
        }
    }


    override fun initData() {

    }

    override fun showData(data: Any?, type: Int) {

    }

    override fun showEmpty() {

    }

    override fun showGetSmsCodeSuccess() {
        ExtendClass.toast(this, getString(R.string.get_sms_code_success))
    }

    /**
     * Shows the presenter's message in a dialog whose confirm button only dismisses it.
     */
    override fun showAlreadyReg(msg: String) {
        AppDialog.show(this@RegisterCheckActivity, this@RegisterCheckActivity) {
            message(text = msg)
            positiveButton(text = this@RegisterCheckActivity.getString(R.string.comfirm)) {
                dismiss()
            }
        }

    }

    override fun showRegisterCheckSuccess() {


        // The values are read from the fields at callback time, so they reflect whatever the
        // inputs hold when the check succeeds.
        ARouter.getInstance().build("/app/login/complete_info")
            .withString("smsCode", findViewById<EasyEditText>(R.id.edit_smsCode).et.text.toString())
            .withString("password", findViewById<EasyEditText>(R.id.edit_pwd).et.text.toString())
            .withString("phone", findViewById<EasyEditText>(R.id.eet_phone).et.text.trim().toString())
            .withString("countryCode", findViewById<TextView>(R.id.text_view_country_code).text.toString())
            .navigation()


    }

    override fun showErrMsg(str: String?) {
        ExtendClass.toast(this, str)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The country code is replaced only for this request code and a result code of 0. A null
        // intent sets the text to null.
        if (requestCode == Constants.RequestCode.REQ_COUNTRY_CODE && resultCode == 0) {

            findViewById<TextView>(R.id.text_view_country_code).text =
                data?.getStringExtra("countryCode")

        }
    }



}
