/*
 * Lets the logged-in user change their nickname. initData fills the field with the current
 * nickname. On confirm, the trimmed text is checked by UserInfoCheckUtil and then sent as an
 * updateUser request, bound to the activity lifecycle. Success stores the name in the local
 * account, shows a toast and closes the screen. Failure shows the error's message.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.common.ExtendClass.toast
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.utils.UserInfoCheckUtil
import com.obdavex.biz.pb.FYPB
import com.tools.BaseActivity
import com.tools.http.HttpReq
import kotlinx.android.synthetic.main.bus_activity_mine_input_new_nickname.*

@Route(path = "/bus/mine/settings/input_new_nickname")
class InputNewNicknameActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_input_new_nickname) : BaseActivity() {
    // Looked up on first access, so the lookup happens only when the account is
    // first read.
    val mAcountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.change_nickname))
        btn_confirm.setOnClickListener {
            val name = eet_nickname.text.toString().trim()
            // If the check fails, the listener returns early and no request is sent.
            if (!UserInfoCheckUtil.checkUserName(this, name)) return@setOnClickListener
            // getData builds the request body from the name captured at this click, so later edits
            // to the field do not change it.
            BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                override fun getData(): FYPB.FY_CLIENT {
                    return ReqCreator.updateUserNickName(name)
                }
            }), lifecycle(), {
                // The local account changes only after the server reports success, so a failed
                // request leaves the stored nickname as it was.
                mAcountInfo.putNickName(name)
                toast(getString(R.string.change_nickname_succ))
                finish()
            }, {
                toast(it.localizedMessage)
            })

        }


    }

    override fun initData() {
        eet_nickname.setText(mAcountInfo.nickName)
        // Puts the cursor after the last character. For example, nickname "abc" gives selection 3.
        eet_nickname.setSelection(mAcountInfo.nickName.length)
    }
}
