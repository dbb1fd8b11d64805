/*
 * Sends the two password-recovery requests through the login protocol: requesting an SMS code and
 * submitting a new password with that code. Each builds its request lazily in an anonymous
 * HttpReq.getData using ReqCreator, and passes the call with lifeObserver to
 * BaseHttpUtils.getResultForActivity, expecting a BaseRespBean. Success and failure callbacks
 * report to the view; failures pass the throwable's localized message to showErrMsg.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.utils.PasswordUtils
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton
import io.reactivex.Observable

class ForgetPwdPresenterImpl(
        mView: ForgetPwdContract.View,
        mContext: Context,
        lifeObserver: Observable<ActivityEvent>
) :
        ForgetPwdContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {

    }

    override fun forgetPassword(countryCode: String, phone: String, smsCode: String, password: String) {
        // The password is run through PasswordUtils before it goes into the request, so the raw
        // input is not what is placed in the request body.
        val encodePwd = PasswordUtils.getPassword(password)
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).forgetPassword(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.forgetPassword(countryCode, phone, smsCode, encodePwd)
            }
        }), lifeObserver, {
            mView.showChangePwdSuccess()
        }, {
            mView.showErrMsg(it.localizedMessage)
        })
    }


    override fun sendCode(countryCode: String, phone: String, type: Int, btnCountdown: CountdownButton) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).getSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.getSmsCode(countryCode, phone, type)
            }
        }), lifeObserver, {
            // The countdown starts only after the server accepts the request, so a failed send
            // leaves the button usable for a retry.
            btnCountdown.sendVerifyCode()
            mView.sendCodeSucc()
        }, {
            // Send failures are also logged, unlike reset failures, which only reach the view.
            AppLogcat.logger.e(it.localizedMessage)
            mView.showErrMsg(it.localizedMessage)
        })
    }


}
