/*
 * A login screen that collects a country code, phone number and password, and sends them to the
 * presenter for password login. The login button is enabled only while both fields pass light
 * checks. Presenter callbacks show toasts, and an unregistered number is forwarded to the
 * register-check route along with the typed phone. A LoginSuccessEvent on the event bus closes the
 * screen. The country code starts as "+86" and is replaced by the country picker's result.
 */
package com.obdavex.zhibo.ui.login

import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.common.Constants
import com.common.ExtendClass
import com.common.bean.UserInfoBean
import com.common.event.LoginSuccessEvent
import com.common.utils.UserInfoCheckUtil
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.presenter.LoginContract
import com.obdavex.zhibo.ui.login.presenter.LoginPresenterImpl
import com.tools.BaseActivity
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.text.EasyEditText
import framework.telegram.business.AccountConstant
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login.*

/**
 * LoginActivity
 * </p>
 * 登录
 *
 */
@Route(path = "/app/login")
class LoginActivity(override var mLayoutId: Int = R.layout.activity_login) : BaseActivity(),
    LoginContract.View {

    // Lazy, so the presenter is built on first use, which is the login click, once the activity
    // and its lifecycle exist.
    private val mLoginPresenterImpl: LoginPresenterImpl by lazy {
        LoginPresenterImpl(this, this, lifecycle())
    }

    override fun initData() {
    }

    override fun showLoginSuccess(userInfoBean: UserInfoBean?) {
        ExtendClass.toast(this, getString(R.string.login_success))
    }

    override fun showErrMsg(msg: String?) {
        ExtendClass.toast(this, msg)
    }

    // The phone is passed untrimmed under the key "phoneNum", unlike the trimmed value used for
    // login.
    override fun noRegister(msg: String) {
        ExtendClass.toast(this, msg)
        ARouter.getInstance().build(
            "/app/login/register_check"
        ).withString("phoneNum", eet_phone.et.text.toString()).navigation()
    }
    // Both flags are written by the text-change callbacks below and read together by setLoginBtn.
    private var mContentOK: Boolean = false
    private var mPasswordOK: Boolean = false
    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.close) { finish() }

        text_view_country_code.text = "+86"

        text_view_country_code.setOnClickListener {
            ARouter.getInstance().build("/app/login/select_country").navigation(this, Constants.RequestCode.REQ_COUNTRY_CODE)
        }

        //密码
        edit_pwd.initEasyEditText(true, true, false, null, EasyEditText.EasyOnTextChange {
            // Six characters minimum: "12345" keeps the button disabled, while "123456" enables it
            // if the phone field is non-empty.
            mPasswordOK = it.length >= 6
            setLoginBtn()
        })

        eet_phone.initEasyEditText(true, false, false, null, EasyEditText.EasyOnTextChange {
            // Any non-empty text counts here; the real mobile-format check runs only on click.
            mContentOK = TextUtils.isEmpty(it).not()
            setLoginBtn()
        })

        btn_login.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            // The phone is trimmed, but the password is passed exactly as typed.
            val content = eet_phone.et.text.trim().toString()
            val countryCode = text_view_country_code.text.toString().trim()
            // Either check returning false ends the click before any request or stored data.
            if (!UserInfoCheckUtil.checkMobile(this, content, countryCode)) return@setOnClickListener
            if (!UserInfoCheckUtil.checkPassword(this, edit_pwd.et.text.toString())) return@setOnClickListener

            // The phone is stored before the login request is sent, whatever its outcome.
            AccountConstant.setData(content)
            mLoginPresenterImpl.loginByPwd(countryCode, content, edit_pwd.et.text.toString())
        }

        tv_register.setOnClickListener {
            ARouter.getInstance().build("/app/login/register_check").navigation()
        }

        tv_forgot_pwd.setOnClickListener {
            ARouter.getInstance().build("/app/login/forgot_pwd").navigation()
        }
        // Both flags start false, so this first call shows the button disabled.
        setLoginBtn()

        //登录成功后finish自己
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The subscription is bound to this activity's lifecycle, so it ends when the
                // screen is destroyed.
                finish()
            }
    }

    private fun setLoginBtn() {
        if (mPasswordOK && mContentOK) {
            btn_login.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            btn_login.setTextColor(resources.getColor(R.color.ffb600))
            btn_login.isEnabled = true
        } else {
            btn_login.setBackgroundResource(R.drawable.shape_corners_f2f4f7_25)
            btn_login.setTextColor(resources.getColor(R.color.bcc7d4))
            btn_login.isEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The label takes the "countryCode" extra only for the picker's request code with result
        // code 0.
        if (requestCode == Constants.RequestCode.REQ_COUNTRY_CODE && resultCode == 0) {
            //选择返回
            text_view_country_code.text = data?.getStringExtra("countryCode")
        }
    }

    override fun showEmpty() {
    }

    override fun showData(data: Any?, type: Int) {
    }
}
