/*
 * Coordinates refreshing the session token when requests fail. intercept takes a failed request's
 * error code and the token it used, then compares that token with the stored account's sessionId
 * while holding a shared lock. If the token has not changed, it re-logs in with the stored
 * credentials through refreshToken, or logs the user out. autoLoginCurrentAccount runs the same
 * re-login on an IO thread under the same lock, and isLoginComplete reports whether that lock is
 * free. refreshTokenFailTime counts server-side refusals across calls.
 */
package com.obdavex.zhibo.interceptor

import android.util.Log
import com.business.service.UpdateUserInfoService
import com.common.Constants
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.bean.UserInfoBean
import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB
import com.obdavex.biz.pb.FYPB.COMMON_RESULT
import com.obdavex.biz.pb.FYPB.FY_CLIENT
import com.obdavex.zhibo.R
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.google.gson.Gson
import com.tools.BaseApp
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.tools.tools.ThreadUtils
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import retrofit2.Call
import retrofit2.Response

/**
 *
 *
 * 更新token过程
 *
 */
object TokenReqInterceptor {
    /**
     * intercept and autoLoginCurrentAccount share this lock so only one re-login runs at a time.
     * Threads that were waiting then see the new sessionId and skip their own refresh.
     */
    private val refreshTokenLock = ReentrantLock()
    /**
     * refreshToken increments this only when HTTP returns 200 but the server's errCode is not 200.
     * It resets to 0 on a successful login, or in intercept once the count reaches 5.
     */
    private var refreshTokenFailTime = 0
    /**
     * Returns true when the token was already replaced or refreshToken returned null. It returns
     * false in every other case, including after a logout.
     */
    @Throws(IOException::class)
    fun intercept(errCode: Int, oldToken: String): Boolean {

        try {
            AppLogcat.logger.d("TokenReqInterceptor", "竞争锁->")
            refreshTokenLock.lock()
            val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
            val sessionId = accountInfo.sessionId

            Log.i("AppDebug", "更新token成功-> ")

            AppLogcat.logger.d("TokenReqInterceptor", "竞争锁成功oldToken->")
            AppLogcat.logger.d("TokenReqInterceptor", "竞争锁成功newToken->")
            // Example: two requests fail with token A. The first thread to get the lock refreshes
            // the session to B. The second then sees B ≠ A and returns true without logging in
            // again.
            if (oldToken != sessionId) {
                AppLogcat.logger.d("TokenReqInterceptor", "token已经更新->")
                return true
            } else {
                if (errCode == Constants.Result.NO_PERMISSION) {

                    var resultCode: COMMON_RESULT? = null
                    if(AccountManager.hasLoginAccount()){
                        resultCode = refreshToken(accountInfo.countryCode,accountInfo.phone,accountInfo.passWord)
                    }
                    // null means either there was no stored account or refreshToken succeeded.
                    if(resultCode == null){
                        return true
                    }
                    // refreshToken has already incremented the counter by this point, so the
                    // refusal that brings it to 5 forces a logout. Below 5, a non-negative errCode
                    // also logs out. That includes the HTTP status code refreshToken wraps when
                    // the transport fails.
                    if(refreshTokenFailTime >= 5){
                        refreshTokenFailTime = 0
                        BaseApp.application.onUserLogout(BaseApp.application.getString(R.string.re_login_and_token_past_due))

                    }else {
                        if(resultCode.errCode >= 0){
                            BaseApp.application.onUserLogout(BaseApp.application.getString(R.string.re_login_and_token_past_due))

                        }
                    }
                } else if (errCode == Constants.Result.ACCOUNT_DISABLE || errCode == Constants.Result.ACCOUNT_RELOGIN) {
                    // For these codes the user is logged out without any refresh attempt.
                    BaseApp.application.onUserLogout(BaseApp.application.getString(R.string.please_re_login))

                } else {
                    AppLogcat.logger.d("TokenReqInterceptor", "接口请求失败,code->$errCode")
                }
            }

        } finally {
            // Unlocking in finally releases the lock on every early return and on exceptions from
            // refreshToken.
            refreshTokenLock.unlock()
        }

        return false
    }

    /**
     * The refreshToken result is ignored here, so a refusal only increments the counter.
     * Exceptions are printed and swallowed, and the lock is still released.
     */
    fun autoLoginCurrentAccount(){
        ThreadUtils.runOnIOThread {
            try {
                refreshTokenLock.lock()
                if(AccountManager.hasLoginAccount()){
                    val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
                    refreshToken(accountInfo.countryCode,accountInfo.phone,accountInfo.passWord)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                refreshTokenLock.unlock()
            }
        }

    }

    fun isLoginComplete():Boolean{
        // isLocked is true whenever any thread holds the lock, including intercept's token
        // comparison. It is therefore only a snapshot of whether a refresh is in progress.
        return !refreshTokenLock.isLocked
    }

    /**
     * Blocks on execute(). Returns null on success after UpdateUserInfoService.onUserLogin. If the
     * HTTP status is not 200 or the body is null, it returns a COMMON_RESULT carrying that HTTP
     * status. If the server refuses, it returns the server's commonResult.
     */
    @Throws(IOException::class)
    internal fun refreshToken(
            countryCode: String,
            phone: String,
            password: String
    ): FYPB.COMMON_RESULT? {
        val response: Response<FY_CLIENT> = autoSystemLoginPwd(countryCode,phone,password).execute()
        var fyClient:FY_CLIENT?=response.body()
        var code = response.code()
        if(code!=200 || fyClient == null){
            AppLogcat.logger.d("TokenReqInterceptor", "更新token失败 responseCode->" + response.code())
            return COMMON_RESULT.newBuilder().setErrCode(response.code()).build()
        }
        var commonResp = fyClient.commonResp
        var resultCode = commonResp.commonResult.errCode
        if(resultCode == 200){
            refreshTokenFailTime = 0
            // The server's result bytes are UTF-8 JSON parsed into UserInfoBean, and the same
            // credentials are handed on with it.
            val bean = Gson().fromJson(fyClient.commonResp.result.toStringUtf8(),UserInfoBean::class.java)
            UpdateUserInfoService.onUserLogin(bean,countryCode,phone,password)
            Log.i("AppDebug","更新token成功->" + "   userId "+bean.userInfo.uid)
            AppLogcat.logger.d("TokenReqInterceptor", "更新token成功->" + "   userId "+bean.userInfo.uid)
        }else{
            refreshTokenFailTime += 1
            AppLogcat.logger.d("TokenReqInterceptor", "更新token失败 resultCode->" + resultCode)
            return fyClient.commonResp.commonResult
        }
        return null
    }


    /**
     * Builds the Retrofit call through LoginProtocol.autoLogin. The HttpReq supplies the FY_CLIENT
     * body through getData, and the caller decides when to execute it.
     */
    private fun autoSystemLoginPwd(
            countryCode: String,
            phone: String,
            password: String
    ): Call<FY_CLIENT> {
        return BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).autoLogin(object : HttpReq<FY_CLIENT>() {
            // Password login with the stored account credentials
            override fun getData(): FY_CLIENT {
                return ReqCreator.login(countryCode, phone, 1, 1, password)
            }
        })
    }
}
