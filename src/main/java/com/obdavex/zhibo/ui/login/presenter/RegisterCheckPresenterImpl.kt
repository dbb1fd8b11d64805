/*
 * Implements the SMS step of registration. getSmsCode asks the server, through LoginProtocol, for
 * a registration-type code. On success it starts the button's countdown and notifies the view, and
 * error 4104 goes to showAlreadyReg instead of the generic error. registerCheck sends the entered
 * code back, also tagged with the registration code type, and reports either success or the error
 * message. In both calls the reply is read only as a BaseRespBean, so no data from it reaches the
 * view.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.beldavik.Contacts
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.http.HttpException
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.text.CountdownButton
import io.reactivex.Observable

class RegisterCheckPresenterImpl(
    mView: RegisterCheckContract.View, mContext: Context,
    lifeObserver: Observable<ActivityEvent>
) : RegisterCheckContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {

    }

    override fun getSmsCode(
        countryCode: String, phone: String,
        btnCountdown: CountdownButton
    ) {
        val getSmsCodeObservable: Observable<FYPB.FY_CLIENT> =
            BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
                .getSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        // Sends the registration code type, and registerCheck uses the same type
                        // when checking the code.
                        return ReqCreator.getSmsCode(countryCode, phone, Contacts.CodeType.REG)
                    }
                })
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, getSmsCodeObservable, lifeObserver,
            {
                // The countdown starts only inside the success callback, so a failed request does
                // not start it.
                btnCountdown.sendVerifyCode()
                mView.showGetSmsCodeSuccess()
            },
            {
                // 4104: the phone number is already registered
                if (it is HttpException && it.errCode == 4104) {
                    // Shows the throwable's localizedMessage, whereas LoginPresenterImpl shows
                    // errMsg for an HttpException.
                    mView.showAlreadyReg(it.localizedMessage)
                } else {
                    mView.showErrMsg(it.localizedMessage)
                }
            });
    }

    override fun registerCheck(countryCode: String, phone: String, smsCode: String, pwd: String) {
        val checkSmsCodeObservable: Observable<FYPB.FY_CLIENT> =
            BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
                .checkSmsCode(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        // Names the ReqCreator in com.business.http in full, which is not the one
                        // imported from com.obdavex.zhibo.http.
                        return com.business.http.ReqCreator.checkSmsCode(countryCode, phone, Contacts.CodeType.REG, smsCode)
                    }
                })
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, checkSmsCodeObservable, lifeObserver,
            {
                mView.showRegisterCheckSuccess()
            },
            {
                mView.showErrMsg(it.localizedMessage)
            });

    }

}
