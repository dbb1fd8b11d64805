/*
 * Saves the user's privacy choice to the server with an updateUser request whose body comes from
 * ReqCreator.updateUserPrivacy, tied to the given activity lifecycle stream. On success it records
 * the value on the logged-in account and tells the view; on failure the view shows the error's
 * message.
 */
package com.business.ui.mine.presenter

import android.content.Context
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class MineSettingPresenterImpl(
    mView: MineSettingContract.View,
    mContext: Context,
    lifeObserver: Observable<ActivityEvent>
) : MineSettingContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * Looked up on first use; it is only touched in the success callback, after the server has
     * accepted the change.
     */
    private val mAccount: AccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }

    override fun savePerfectInfo(privacy: Int) {
        BaseHttpUtils.getResultForActivity(
            BaseRespBean::class.java,
            BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData(): FYPB.FY_CLIENT {
                    return ReqCreator.updateUserPrivacy(privacy)
                }
            }),
            lifeObserver,
            {
                // The stored account value changes only after the request succeeds, so a failed
                // call leaves the old privacy value in place.
                mAccount.putPrivacy(privacy)
                mView.savePerfectInfoSucc(privacy)
            },
            {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun autoLoadInInit() {
    }
}
