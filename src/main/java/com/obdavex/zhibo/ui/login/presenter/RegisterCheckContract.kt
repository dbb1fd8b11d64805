/*
 * Declares the contract for the SMS-check step of registration. The presenter requests a code and
 * then checks it. The view receives a success, an already-registered or an error callback.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton
import io.reactivex.Observable

object RegisterCheckContract {

    abstract class Presenter(mView: RegisterCheckContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
        BasePresenter<ActivityEvent, RegisterCheckContract.View>(mView, mContext, lifeObserver) {

        /**
         * Takes the button so the presenter can start its countdown only after the code request
         * succeeds.
         */
        abstract fun getSmsCode(
            countryCode: String, phone: String, btnCountdown: CountdownButton
        )

        abstract fun registerCheck(countryCode: String, phone: String, smsCode: String, pwd: String)
    }

    interface View : BaseView {
        fun showRegisterCheckSuccess()

        fun showAlreadyReg(msg: String)

        fun showGetSmsCodeSuccess()
    }
}
