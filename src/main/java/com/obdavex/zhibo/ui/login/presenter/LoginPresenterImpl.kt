/*
 * Logs a user in with phone number and password. The password is passed through PasswordUtils,
 * then wrapped with the country code, phone and the HAND mode and PASSWORD type into an FY_CLIENT
 * request that is sent through LoginProtocol. The reply is read as a UserInfoBean. A non-null bean
 * goes to UpdateUserInfoService, along with the same transformed password, before the view is told
 * of success. Errors go to the view, and the not-registered code has its own view method.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.business.service.UpdateUserInfoService
import com.common.Constants
import com.common.bean.UserInfoBean
import com.common.http.BaseHttpUtils
import com.common.utils.PasswordUtils
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.http.HttpException
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class LoginPresenterImpl(mView: LoginContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
    LoginContract.Presenter(mView, mContext, lifeObserver) {
    override fun autoLoadInInit() {

    }

    override fun loginByPwd(countryCode: String, phone: String, password: String) {
        // Computed once, so the value sent in the request and the value handed to onUserLogin are
        // the same string.
        val passwordSent = PasswordUtils.getPassword(password)
        val loginObservable: Observable<FYPB.FY_CLIENT> =
            BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
                .login(object : HttpReq<FYPB.FY_CLIENT>() {
                    // Builds the request body only when the HTTP layer calls getData, using the
                    // arguments captured from loginByPwd.
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.login(countryCode, phone, BaseHttpUtils.LoginMode.HAND.type, BaseHttpUtils.LoginType.PASSWORD.type, passwordSent)
                    }
                })
        BaseHttpUtils.getResultForActivity(
            UserInfoBean::class.java,
            loginObservable,
            lifeObserver,
            {
                if (it != null) {
                    AppLogcat.logger.e("login_bean", GsonUtils.toJson(it))
                    // Runs before showLoginSuccess, so the service has the user data before the
                    // view reacts to the login.
                    UpdateUserInfoService.onUserLogin(it, countryCode, phone, passwordSent)
                    mView.showLoginSuccess(it)
                } else {
                    // A successful call that yields no bean is still shown as a failure, with a
                    // fixed message.
                    mView.showErrMsg("登录失败")
                }
            },
            {
                if (it is HttpException) {
                    // 4101: the phone number is not registered yet
                    if (it.errCode == Constants.Result.ACCOUNT_NO_REGISTER) {
                        mView.noRegister(it.errMsg)
                        // Returns from this lambda only, so the generic error message below is not
                        // shown as well.
                        return@getResultForActivity
                    }
                    mView.showErrMsg(it.errMsg)
                } else {
                    mView.showErrMsg(it.getLocalizedMessage())
                }
            }
        )
    }
}
