/*
 * Shows the anchor and room details of the hosting RoomActivity and drives its follow button.
 * initData fills the views from the activity's mRoomInfo and then paints the follow state, which
 * AttentionManager.isAttention delivers through a callback. A follow click looks up the current
 * state and sends the opposite operation to the presenter. The presenter's success callback
 * repaints this fragment and the activity, and a LoginSuccessEvent reruns initData.
 */
package com.bridalio.ui.room

import android.graphics.Color
import android.widget.TextView
import com.common.ExtendClass.toast
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LoginSuccessEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridalio.R
import com.bridalio.ui.room.presenter.AnchorContract
import com.bridalio.ui.room.presenter.AnchorPresenterImpl
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.ls_fragment_anchor.*

@Route(path = "/livestream/fragment/anchor")
class AnchorFragment(
        override var isLazyLoad: Boolean = true,
        override var mLayoutId: Int = R.layout.ls_fragment_anchor,
        override val fragmentName: String = "liveStream - AnchorFragment"
) : BaseFragment(), AnchorContract.View {

    // Built on first use because requireContext needs the fragment to be attached; the presenter
    // reports results back to this view.
    private val mPresenterImpl by lazy {
        AnchorPresenterImpl(this, requireContext(), this.lifecycle())
    }

    override fun initData() {
        // The cast assumes RoomActivity hosts this fragment; with no room info no view is filled
        // and the follow state is not painted.
        val roomInfo = (activity as RoomActivity).mRoomInfo
        roomInfo?.anchor?.let {anchor ->
            iv_head.setImageURI(anchor.icon)
            tv_name.text = anchor.nickName
            tv_notice.text = anchor.detail
        }
        roomInfo?.let { roomInfo ->
            tv_room_name.text = roomInfo.title
            tv_anchor_notice.isFindUrl = true
            tv_anchor_notice.text = roomInfo.notice
            tv_room_num.text = "房间号:${roomInfo.roomNum}"
            initSubscribeStatus()
        }
    }

    override fun initView() {
        tv_follow.setOnClickListener {
            if (AccountManager.hasLoginAccount()) {
                val roomInfo = (activity as RoomActivity).mRoomInfo
                roomInfo?.let {
                    // The operation follows from the current state: a followed room sends 2
                    // (unfollow), otherwise 1 (follow), matching the toasts in
                    // operSubscribeSuccess.
                    AttentionManager.isAttention(roomInfo.roomNum) { isAttention ->
                        if (isAttention) { //如果已关注,执行取关
                            mPresenterImpl.operSubscribe(roomInfo.anchor!!.uid, 2)
                        } else {
                            mPresenterImpl.operSubscribe(roomInfo.anchor!!.uid, 1)
                        }
                    }
                }
            } else {
                // Without a login account the click only opens the login dialog.
                FYDialogHelper.showLoginDialog(activity, this)
            }
        }
        // Bound to the fragment lifecycle and observed on the main thread because initData touches
        // views.
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            initData()
        }
    }

    override fun operSubscribeSuccess(operation: Int) {
        if (operation == 1) {
            context!!.toast("关注成功")
        } else if (operation == 2) {
            context!!.toast("取关成功")
        }
        // After a change, both this button and the activity's own follow state are repainted.
        initSubscribeStatus()
        if (activity != null) {
            (activity as RoomActivity).initSubscribeStatus()
        }
    }

    fun initSubscribeStatus() {
        if (activity != null) {
            (activity as RoomActivity).mRoomNum?.let {
                AttentionManager.isAttention(it) { isAttention ->
                    if (activity != null) {
                        if (isAttention) {//已关注,则设置已关注状态
                            tv_follow.setTextColor(Color.parseColor("#8F8F8F"))
                            tv_follow.setBackgroundResource(R.drawable.shape_rectangle_corners_e7e7e7_4)
                            tv_follow.setText(R.string.had_subscribe)
                        } else {
                            tv_follow.setTextColor(Color.parseColor("#ffffff"))
                            tv_follow.setBackgroundResource(R.drawable.shape_rectangle_corners_ffc71c_4)
                            tv_follow.setText(R.string.subscribe)
                        }
                    }
                }
            }
        }
    }

    // These view callbacks are empty; only operSubscribeSuccess is acted on.
    override fun showData(data: Any?, type: Int) {}
    override fun showErrMsg(msg: String?) {}
    override fun showEmpty() {}
}
