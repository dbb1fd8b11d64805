/*
 * The concrete launcher presenter hands its view, context and activity lifecycle events to
 * BasePresenter through LauncherContract.Presenter.
 */
package com.obdavex.zhibo.ui.launcher.presenter

import android.content.Context
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class LauncherPresenterImpl(mView: LauncherContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>) : LauncherContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {

    }
}
