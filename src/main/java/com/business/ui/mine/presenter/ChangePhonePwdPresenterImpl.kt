/*
 * Runs the server calls behind the phone-and-password screen: requesting and checking an SMS code,
 * resetting the password with that code, and binding a new phone number. Each method builds a
 * protobuf request through ReqCreator inside an HttpReq. It then hands the protocol call, the base
 * presenter's lifecycle stream and a success and an error callback to
 * BaseHttpUtils.getResultForActivity. Results reach the screen only through view callbacks. The
 * presenter keeps no state between calls, so the order of steps is left to the view and its
 * callers.
 */
package com.business.ui.mine.presenter

import android.content.Context

import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.utils.PasswordUtils
import com.tools.http.HttpException
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton

import io.reactivex.Observable

class ChangePhonePwdPresenterImpl(
    mView: ChangePhonePwdContract.View,
    mContext: Context,
    lifeObserver: Observable<ActivityEvent>?
) :
    ChangePhonePwdContract.Presenter(mView, mContext, lifeObserver) {


    /**
     * Nothing is fetched when the presenter starts; every request begins from an explicit view
     * call.
     */
    override fun autoLoadInInit() {

    }

    override fun updatePasswordFromSmsCode(
        countryCode: String,
        phone: String,
        smsCode: String,
        password: String
    ) {
        // The password goes through PasswordUtils.getPassword once, before the request object is
        // built, so getData captures the transformed value and the raw password never enters the
        // request.
        val encryptedPassword = PasswordUtils.getPassword(password)
        BaseHttpUtils
            .getResultForActivity(
                BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                    .updatePasswordFromSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
                        // The reply is parsed only as BaseRespBean and the success branch reads
                        // none of its fields, so success here means only that the call completed
                        // without error.
                        override fun getData(): FYPB.FY_CLIENT = ReqCreator.updatePasswordFromSmsCode(
                            countryCode,
                            phone,
                            smsCode,
                            encryptedPassword
                        )
                    })
                , getLifeObserver(),
                {
                    mView.updatePasswordFromSmsCodeSucc()

                }
                , {
                    // Errors are logged and then shown with their localized message; the request
                    // is not retried.
                    AppLogcat.logger.e(it.localizedMessage)
                    mView.showErrMsg(it.localizedMessage)
                }
            )

    }

    override fun checkCode(countryCode: String, phone: String, type: Int, smsCode: String) {
        BaseHttpUtils
            .getResultForActivity(
                BaseRespBean::class.java,
                BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
                    .checkSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT = ReqCreator.checkSmsCode(
                            countryCode,
                            phone,
                            type,
                            smsCode
                        )
                    })
                , getLifeObserver(),
                {
                    mView.checkCodeSucc()

                }
                , {
                    AppLogcat.logger.e(it.localizedMessage)
                    mView.showErrMsg(it.localizedMessage)
                }
            )
    }

    override fun sendCode(countryCode: String, phone: String, type: Int, btnCountdown: CountdownButton) {
        BaseHttpUtils
            .getResultForActivity(
                BaseRespBean::class.java,
                BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
                    .getSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT = ReqCreator.getSmsCode(
                            countryCode,
                            phone,
                            type
                        )
                    })
                , getLifeObserver(),
                {
                    //验证码发送成功
                    btnCountdown.sendVerifyCode()
                    // The countdown button is touched before this callback and only on success, so
                    // a failed send leaves the button as it was.
                    mView.sendCodeSucc()
                }
                ,   {
                    AppLogcat.logger.e(it.localizedMessage)
                    // Only an HttpException carrying errCode 4104 goes to sendCodeError; any other
                    // code, and any failure that is not an HttpException, falls back to the
                    // generic showErrMsg.
                    if (it is HttpException) {
                        if (it.errCode == 4104) {
                            mView.sendCodeError(it.localizedMessage)
                        } else {
                            mView.showErrMsg(it.localizedMessage)
                        }
                    } else {
                        mView.showErrMsg(it.localizedMessage)
                    }
                }
            )
    }

    override fun bindPhone(countryCode: String, phone: String, smsCode: String) {
        BaseHttpUtils
            .getResultForActivity(
                BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                    .updatePhone(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT = ReqCreator.updatePhone(
                            countryCode,
                            phone,
                            smsCode
                        )
                    })
                , getLifeObserver(),
                {
                    // The view gets back the same country code and phone that were submitted,
                    // since the success branch reads nothing from the reply.
                    mView.bindPhoneSecc(countryCode, phone)
                }
                ,{
                    AppLogcat.logger.e(it.localizedMessage)
                    mView.showErrMsg(it.localizedMessage)
                }
            )
    }

}
