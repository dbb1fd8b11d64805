/*
 * Declares the MVP contract for password login: the presenter logs in with country code, phone and
 * password, and the view receives the outcome as user info that may be null or as a not-registered
 * message.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.common.bean.UserInfoBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

/**
 * 登录
 */
object LoginContract {

    interface View : BaseView {
        fun showLoginSuccess(userInfoBean: UserInfoBean?)
        fun noRegister(msg: String)
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) :
            BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {
        /** 登录通过密码 */
        abstract fun loginByPwd(countryCode: String, phone: String, password: String)
    }
}
