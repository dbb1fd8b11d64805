/*
 * Declares the MVP contract for password recovery: the view is told when an SMS code was sent and
 * when the password change succeeded, and the presenter sends codes and submits the reset.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton
import io.reactivex.Observable

/**
 * 忘记密码
 */
object ForgetPwdContract {

    interface View : BaseView {
        /**
         * Called after the SMS code request succeeds, right after the countdown button starts.
         */
        fun sendCodeSucc()
        /**
         * Called after the password reset request succeeds.
         */
        fun showChangePwdSuccess()
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
            BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        /** 忘记密码 */
        abstract fun forgetPassword(countryCode: String, phone: String, smsCode: String, password: String)

        /** 发送验证码 */
        abstract fun sendCode(countryCode: String, phone: String, type: Int, btnCountdown: CountdownButton)

    }
}
