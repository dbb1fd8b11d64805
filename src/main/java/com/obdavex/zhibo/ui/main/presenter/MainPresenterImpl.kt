/*
 * Implements the main-screen presenter: getAllTabsList fetches tabs through LoginProtocol, parses
 * the JSON reply into TabsBean and hands it to the view, while autoLogin and autoLoadInInit have
 * empty bodies.
 */
package com.obdavex.zhibo.ui.main.presenter

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.obdavex.zhibo.http.LoginProtocol
import com.business.http.resp.TabsBean
import com.common.http.BaseHttpUtils
import com.tools.tools.TimeUtils
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class MainPresenterImpl(mView: MainContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>?) :
    MainContract.Presenter(mView, mContext, lifeObserver) {

    /**
     *    live_types  获取所有的标签
     */
    override fun getAllTabsList() {
        BaseHttpUtils.getJsonPResultForActivity(
            "live_types",
            BaseHttpUtils.getJsonPMethod<LoginProtocol>(LoginProtocol::class.java)
                .getAllTabsList("live_types", TimeUtils.getCurrentTimeSecond()), lifeObserver, {
                // The success callback's text is parsed by GsonUtils into TabsBean before
                // showFragment runs.
                val data = GsonUtils.fromJson(it, TabsBean::class.java)

                mView.showFragment(data)
            }, {
                // On failure, only the throwable's localized message reaches the view.
                mView.showErrMsg(it.localizedMessage)
            })
    }

    override fun autoLoadInInit() {
    }

    override fun autoLogin() {

    }
}
