package com.business.ui.mine.presenter

import android.content.Context

import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

/**
 * Defines the settings screen's contract: the presenter saves a privacy value, and the view gets a
 * privacy Int back through savePerfectInfoSucc.
 */
object MineSettingContract {
    interface View : BaseView {
        fun savePerfectInfoSucc(privacy: Int)
    }

    abstract class Presenter(mView: MineSettingContract.View, mContext: Context?, lifeObserver: Observable<ActivityEvent>?) :
        BasePresenter<ActivityEvent, MineSettingContract.View>(mView, mContext, lifeObserver) {
        abstract fun savePerfectInfo(privacy: Int)
    }
}
