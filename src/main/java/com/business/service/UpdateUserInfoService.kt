/*
 * Keeps the stored login account in step with the server: a full login stores every profile,
 * growth, credential, session and URL value, while a refresh writes only the profile and growth
 * fields. Both paths fetch the same AccountInfo from AccountManager and write into it with put
 * calls, so later readers see the latest values. Remote calls go through BaseHttpUtils with
 * BusinssProtocol and report their results through onNext and onError callbacks.
 */
package com.business.service

import android.util.Log

import com.business.http.BusinssProtocol
import com.business.http.resp.UpdateUserInfoBean
import com.common.PushSysMsgManagers
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.bean.UserInfoBean
import com.common.event.LoginSuccessEvent
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.message.connect.MessageSocketService
import com.common.sp.CommonPref
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.log.AppLogcat
import com.tools.storage.sp.SharePreferencesStorage

import java.util.UUID

/**
 * 功 能：修改用户信息
 */
object UpdateUserInfoService {
    val TAG = "UpdateUserInfoService"

    fun updateLoginUserInfo() {
        val account = AccountManager.getLoginAccount(AccountInfo::class.java)
        // Requests the user detail for the stored user id; on error only a log line is written and
        // the stored account stays unchanged.
        BaseHttpUtils.getResultForActivity(
            UpdateUserInfoBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .detail(UpdateLoginUserInfoRequest( account.getUserId())),
            onNext = {
                it?.user?.let {
                    // Runs only when both the response and its user are non-null.
                    saveAccountInfo(it)
                }
            },
            onError = {
                AppLogcat.logger.e(TAG, it.localizedMessage)
            }
        )
    }


    /**
     * 登录成功，保存登录信息
     */
    fun onUserLogin(bean: UserInfoBean, countryCode: String, phone: String, password: String): AccountInfo {
        //保存当前的登录账编号
        AccountManager.saveLoginAccountUUid(UUID.nameUUIDFromBytes(bean.userInfo.uid.toString().toByteArray()));

        // The UUID is saved before the account is fetched; nameUUIDFromBytes always gives the same
        // UUID for the same uid text, so a repeat login as uid 42 yields the same value.
        val account = AccountManager.getLoginAccount(AccountInfo::class.java)
        account.putUserId(bean.userInfo.uid)
        account.putNickName(bean.userInfo.nickName)
        account.putAvatar(bean.userInfo.icon)
        Log.i("sample_tag","bean.userInfo.icon:${bean.userInfo.icon}")
        account.putSex(bean.userInfo.gender)
        account.putBirthday(bean.userInfo.birthday)
        account.putUserType(bean.userInfo.userType)
        account.putGrow(bean.userInfo.grow)
        account.putScore(bean.userInfo.score)
        // When growDto is null, the five growth fields keep whatever was stored before.
        bean.userInfo.growDto?.apply {
            account.putGrowDtoId(id)
            account.putGrowDtoName(name)
            account.putGrowDtoContent(content)
            account.putGrowDtoMinGrom(minGrom)
            account.putGrowDtoNextMinGrom(nextMinGrom)
        }
        account.putPassWord(password)
        account.putCountryCode(countryCode)
        account.putPhone(phone)
        account.putSessionId(bean.sessionId)
        account.putReviewModel(bean.reviewModel)
        account.putLoginReg(bean.isLoginReg)
        account.putToken(bean.token)
        account.putPrivacy(bean.privacy)
        account.putLatestLoginTime(bean.latestLoginTime)
        val loginFrom = bean.userType
        account.putLoginType(loginFrom)
        // With no urls, the stored login and config URLs and the account session are left
        // untouched.
        bean.urls?.let {
            SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
                .apply {
                    putLoginUrl(it.login)
                    putConfigUrl(it.config)
                }
            account.putSession(it.session)
        }
        //设置登录时间
        SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
            .putLastManualLoginTime(System.currentTimeMillis())
        //断开IM连接
        MessageSocketService.disConnect()
        //刷新系统消息提醒
        PushSysMsgManagers.refresh()

        // The IM disconnect and message refresh above run for every login, but the success event
        // and the app notification fire only for a positive uid; for uid 0 the filled account is
        // still returned.
        if (bean.userInfo.uid > 0) {
            //发送登录成功事件
            EventBus.publishEvent(
                LoginSuccessEvent()
            )
            //通知应用用户已登录
            BaseApp.application.onUserLogin("")
        }

        return account
    }


    /**
     * Writes only profile and growth fields, so the token, session, password and phone from the
     * last login remain.
     */
    fun saveAccountInfo(userInfoBean: UserInfoBean.UserInfo) {
        val account = AccountManager.getLoginAccount(AccountInfo::class.java)
        account.putUserId(userInfoBean.uid)
        account.putNickName(userInfoBean.nickName)
        account.putAvatar(userInfoBean.icon)
        account.putSex(userInfoBean.gender)
        account.putBirthday(userInfoBean.birthday)
        account.putUserType(userInfoBean.userType)
        account.putGrow(userInfoBean.grow)
        account.putScore(userInfoBean.score)
        userInfoBean.growDto?.let {
            account.putGrowDtoId(it.id)
            account.putGrowDtoName(it.name)
            account.putGrowDtoContent(it.content)
            account.putGrowDtoMinGrom(it.minGrom)
            account.putGrowDtoNextMinGrom(it.nextMinGrom)
        }
    }

    /**
     * Sends the token to the server; failures are only logged.
     */
    fun updateToken(token: String) {
        BaseHttpUtils.getResultForActivity(
            BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                .updateToken(UpdateTokenRequest(token)),
            onNext = UpdateTokenSuccess,
            onError = {
                Log.i(TAG, "updateToken error:"+it.message)
            })
    }

}
