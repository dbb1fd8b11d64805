/*
 * Declares the contract for the phone-and-password screen. The presenter sends and checks SMS
 * codes, binds a phone number and resets the password with a code. The view has one success
 * callback for each operation, plus sendCodeError for failed sends. sendCode also takes the
 * countdown button, and the lifecycle observable may be null here.
 */
package com.business.ui.mine.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton

import io.reactivex.Observable

object ChangePhonePwdContract {
    interface View : BaseView {
        fun checkCodeSucc()
        fun bindPhoneSecc(countryCode: String, phone: String)
        fun updatePasswordFromSmsCodeSucc()
        fun sendCodeSucc()
        fun sendCodeError(msg: String)
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>?) :
        BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        abstract fun checkCode(countryCode: String, phone: String, type: Int, smsCode: String)
        abstract fun sendCode(countryCode: String, phone: String, type: Int, btnCountdown: CountdownButton)
        abstract fun updatePasswordFromSmsCode(countryCode: String, phone: String, smsCode: String, password: String)

        /**
         * 手机号绑定接口
         */
        abstract fun bindPhone(countryCode: String, phone: String, smsCode: String)
    }
}
