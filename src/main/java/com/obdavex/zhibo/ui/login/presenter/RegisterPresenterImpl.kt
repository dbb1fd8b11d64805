/*
 * Implements the registration screen. uploadImage sends a local file through the file-upload
 * LoginProtocol. It gives the view the returned data when the reply code is 200, and the reply's
 * desc otherwise. register collects the SDK version name, device model and MAC address and
 * transforms the password with PasswordUtils. It sends these with the phone, SMS code, nickname
 * and icon as a registration-type request. A non-null UserInfoBean reply goes to
 * UpdateUserInfoService.onUserLogin, as after a password login, before the view is told.
 */
package com.obdavex.zhibo.ui.login.presenter

import android.content.Context
import com.beldavik.Contacts
import com.blankj.utilcode.util.DeviceUtils
import com.business.service.UpdateUserInfoService
import com.common.bean.UserInfoBean
import com.common.http.BaseHttpUtils
import com.common.utils.PasswordUtils
import com.obdavex.biz.pb.FYPB
import com.obdavex.zhibo.http.LoginProtocol
import com.obdavex.zhibo.http.ReqCreator
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class RegisterPresenterImpl(
    mView: RegisterContract.View, mContext: Context,
    lifeObserver: Observable<ActivityEvent>
) : RegisterContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {

    }

    override fun uploadImage(path: String) {
        val uploadImageObservable = BaseHttpUtils.getFileUploadMethod(LoginProtocol::class.java)
            .uploadImage(ReqCreator.uploadImage(path), 1)
        BaseHttpUtils.uploadImage(uploadImageObservable,
            {
                // A reply can reach the success callback and still carry a non-200 code, so the
                // code is checked here rather than relying on the error callback.
                if (it.code == 200) {
                    mView.showUploadSuccess(it.data)
                } else {
                    mView.showErrMsg(it.desc)
                }
            },
            {
                mView.showErrMsg(it.localizedMessage)
            });
    }

    override fun register(
        countryCode: String,
        phone: String, smsCode: String, password: String, nickname: String, icon: String
    ) {
        // Device values are read on the calling thread when register runs, and getData only uses
        // the captured results.
        val sysVersion = DeviceUtils.getSDKVersionName()
        val deviceModel = DeviceUtils.getModel()
        val macAddress = DeviceUtils.getMacAddress()
        // The same transformed value goes into the request and into onUserLogin, matching what
        // loginByPwd does.
        val md5Password: String = PasswordUtils.getPassword(password)
        val regObservable: Observable<FYPB.FY_CLIENT> = BaseHttpUtils.getLoginMethod(LoginProtocol::class.java)
            .register(object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData(): FYPB.FY_CLIENT {
                    return ReqCreator.register(
                        countryCode, phone, Contacts.CodeType.REG, smsCode, md5Password, nickname,
                        icon, sysVersion, deviceModel, macAddress, "")
                }
            })
        BaseHttpUtils.getResultForActivity(UserInfoBean::class.java, regObservable, lifeObserver,
            {
                if (it != null) {
                    UpdateUserInfoService.onUserLogin(it, countryCode, phone, md5Password)
                    mView.showRegisterSuccess(it)
                } else {
                    // A successful call with no bean is still reported as a failure, with a fixed
                    // message.
                    mView.showErrMsg("注册失败")
                }
            },
            {
                mView.showErrMsg(it.localizedMessage)
            });

    }
}
