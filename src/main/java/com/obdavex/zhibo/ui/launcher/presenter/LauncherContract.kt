/*
 * Declares the launcher's MVP contract: a view with only BaseView's members, and an abstract
 * presenter that passes its view, context and activity lifecycle stream to BasePresenter.
 */
package com.obdavex.zhibo.ui.launcher.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object LauncherContract {

    interface View : BaseView

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent>) : BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver)
}
