/*
 * Sends the profile screen's requests: logout, image upload, and updates to the icon, gender and
 * birthday. Most calls go through BaseHttpUtils.getResultForActivity with a ReqCreator request and
 * report success or failure to the view. The upload instead uses BaseHttpUtils.uploadImage and
 * checks the reply's code itself. Icon, gender and birthday all go to the same updateUser endpoint
 * and differ only in the request body. Each of their success callbacks echoes the submitted value
 * rather than reading the response.
 */
package com.business.ui.mine.presenter

import android.content.Context
import android.text.TextUtils

import com.business.http.BusinssProtocol
import com.obdavex.zhibo.http.LoginProtocol
import com.business.http.ReqCreator
import com.common.Constants
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.sp.CommonPref
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq
import com.tools.storage.sp.SharePreferencesStorage
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable

class MineInfoPresenterImpl(
    mView: MineInfoContract.View,
    mContext: Context?,
    lifeObserver: Observable<ActivityEvent>?
) :
    MineInfoContract.Presenter(mView, mContext, lifeObserver) {


    /**
     * No data is loaded on init.
     */
    override fun autoLoadInInit() {

    }

    override fun logout() {
        BaseHttpUtils
            .getResultForActivity(
                BaseRespBean::class.java,
                BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
                    .logout(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT = ReqCreator.logout()
                    })
                , getLifeObserver(),
                {
                    mView.logoutSuccess()
                }
                , {
                    // A logout failure shows message rather than localizedMessage, and nothing is
                    // logged.
                    mView.showErrMsg(it.message)
                }
            )
    }

    override fun uploadImage(path: String) {
        // The reply is checked by hand: only code 200 passes data to uploadImageSucc, any other
        // code shows desc, and errors in the call itself show their localized message.
        BaseHttpUtils.uploadImage(
            BaseHttpUtils.getFileUploadMethod(LoginProtocol::class.java).uploadImage(
                ReqCreator.uploadImage(path), 1
            )
            , onNext = {
                if (it.code == 200) {
                    mView.uploadImageSucc(it.data)
                } else {
                    mView.showErrMsg(it.desc)
                }
            }, onError = {
                mView.showErrMsg(it.localizedMessage)
            }
        )
    }

    override fun updateUsreIcon(icon: String) {
        BaseHttpUtils
            .getResultForActivity(
                BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                    .updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT = ReqCreator.updateUserIcon(icon)
                    })
                , getLifeObserver(),
                {
                    // On success the icon URL to display is built locally. A non-empty file URL
                    // stored in CommonPref is used as the prefix, otherwise Constants.fileHost.
                    // The two parts are joined with no separator, so with prefix P and icon a.png
                    // the view receives Pa.png. TextUtils.isEmpty also treats a null stored value
                    // as empty.
                    var commonPref =
                        SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
                    if (!TextUtils.isEmpty(commonPref.getFileUrl())) {
                        mView.updateUsreIconSucc(commonPref.getFileUrl() + icon)
                    } else {
                        mView.updateUsreIconSucc(Constants.fileHost + icon)
                    }

                }
                , {
                    mView.showErrMsg(it.localizedMessage)
                }
            )
    }

    override fun updateUsreGender(gender:Int) {
        BaseHttpUtils
            .getResultForActivity(
                BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                    .updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT = ReqCreator.updateUserGender(gender)
                    })
                , getLifeObserver(),
                {
                    // Gender and birthday successes report the values that were sent, not anything
                    // read back from the server.
                    mView.updateUsreGenderSucc(gender)
                }
                , {
                    mView.showErrMsg(it.localizedMessage)
                }
            )
    }

    override fun updateUsreBirthday(birthday:Long) {
        BaseHttpUtils
            .getResultForActivity(
                BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                    .updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                        override fun getData(): FYPB.FY_CLIENT = ReqCreator.updateUserBirthday(birthday)
                    })
                , getLifeObserver(),
                {
                    mView.updateUsreBirthdaySucc(birthday)
                }
                , {
                    mView.showErrMsg(it.localizedMessage)
                }
            )
    }

}
