/*
 * Declares the main-screen MVP contract: the view receives tab data and auto-login results, and
 * the presenter, built on BasePresenter with activity lifecycle events, exposes the calls that
 * produce them.
 */
package com.obdavex.zhibo.ui.main.presenter

import android.content.Context
import com.business.http.resp.TabsBean
import com.common.bean.UserInfoBean
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object MainContract {
    interface View : BaseView {
        fun showFragment(tabsBean: TabsBean)

        fun autoLoginSuccess(userInfoBean: UserInfoBean)
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>?) :
        BasePresenter<ActivityEvent, MainContract.View>(mView, mContext, lifeObserver) {
        abstract fun getAllTabsList()

        abstract fun autoLogin()
    }
}
