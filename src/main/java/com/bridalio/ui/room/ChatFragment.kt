/*
 * Runs the chat panel of a live room: it lists socket chat, gift and system messages for the
 * current room, sends typed text, and opens a gift sheet and moderation popups. Socket events
 * arrive through EventBus in initData, are filtered by room number from the hosting RoomActivity,
 * and are appended through addData, which decides between auto-scrolling and showing the
 * new-message banner. The cached accountInfo drives login checks, role checks, the gift-effect
 * setting and the score shown in the gift sheet. Presenter results come back through the
 * ChatContract.View callbacks. Long-click and name-click handlers store the target message in
 * fields (position, msgId, luckOne) before the popups or presenter calls that read them.
 */
package com.bridalio.ui.room

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LoginSuccessEvent
import com.common.message.bean.GrowDto
import com.common.message.bean.SendSocketChatBean
import com.common.message.bean.SendUser
import com.common.message.bean.SocketChatBean
import com.common.message.manage.ChatGitMsgSocketEvent
import com.common.message.manage.ChatSystemMsgSocketEvent
import com.common.message.manage.ChatTextMsgSocketEvent
import com.common.message.manage.DeleteMsgSocketEvent
import com.common.message.manage.ErrorSocketEvent
import com.common.message.manage.SendMessageManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridalio.R
import com.bridalio.ui.room.adapter.ChatAdapter
import com.bridalio.ui.room.adapter.GiftAdapter
import com.bridalio.ui.room.model.GiftBean
import com.bridalio.ui.room.presenter.ChatContract
import com.bridalio.ui.room.presenter.ChatPresenterImpl
import com.bridalio.ui.widget.NameClickSpan
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.AndroidKeyboardResizeTools
import com.ui.widget.AppDialog
import com.ui.widget.input.InputWithEmojiView
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.recyclerview.RecyclerViewController

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Timer

@Route(path = "/livestream/fragment/chat")
class ChatFragment constructor(override var isLazyLoad: Boolean = true,
                               override var mLayoutId: Int = R.layout.ls_fragment_chat,
                               override val fragmentName: String = "liveStream - ChatFragment") :
        BaseFragment(), ChatContract.View, NameClickSpan.OnClickListener {

    /**
     * Read once when the fragment is built; it is replaced only when a LoginSuccessEvent arrives,
     * so role and score checks use this cached copy.
     */
    internal var accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)

    private var mLoadingDialog: AppDialog? = null
    internal var mBlockChaterDialog: AppDialog? = null

    /**
     * Lazy because requireContext() throws until the fragment is attached; the first use is in
     * initData.
     */
    internal val mPresenterImpl by lazy { ChatPresenterImpl(this, requireContext(), lifecycle()) }
    private var mGiftList = ArrayList<GiftBean>()
    internal var mBlockRoomNum: String? = null
    private var mGiftListDialog: BottomSheetDialog? = null
    private var keyboardShowing: Boolean = false

    private val mAdapter by lazy { ChatAdapter("", this) }
    private val mGiftAdapter by lazy { GiftAdapter() }
    /**
     * Volatile makes a write on one thread visible to reads on others; the long-click handler sets
     * this together with position just before the delete popup is shown.
     */
    @Volatile
    internal var msgId = 0L
    @Volatile
    private var position = 0
    private var isRevInRoomMsg = false
    /**
     * Message whose sender was tapped in onSpanClick; getChaterStatusSuccess reads it when the
     * presenter answers, so it must be set before getChaterStatus is called.
     */
    internal var luckOne: SocketChatBean? = null
    /**
     * Set back to 4 each time a gift banner is shown.
     */
    internal var mGiftEffectCountDownTime = 4
    /**
     * The timer starts when the fragment is constructed, with no delay, and fires every 1000 ms,
     * until the fragment is destroyed.
     */
    private val mGiftEffectTimer = Timer().apply { schedule(GiftEffectCountdownTask(this@ChatFragment), 0, 1000) }

    internal val mBlockTimeSelectBottomDialog by lazy { BlockTimeSheetFactory(this).invoke() }

    private val mDeletePopwindow by lazy { DeletePopupFactory(this).invoke() }
    private val mGiftEffectPopwindow by lazy { GiftEffectPopupFactory(this).invoke() as RoomPopup }
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Has no null check: it throws if the fragment is detached or hosted by an activity other than
     * RoomActivity.
     */
    internal fun getRoomNum(): String {
        return (activity as RoomActivity).getRoomNum()
    }

    override fun initView() {

        // initialize receives the whole fragment view, and every later lookup repeats findViewById
        // on the same ids, so the layout must keep them.
        getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).initialize(getView()!!)
        getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // A guest who focuses the field gets the login dialog, and focus is dropped again.
                // clearFocus fires this listener a second time with hasFocus false, which restores
                // the gift buttons.
                if (!AccountManager.hasLoginAccount() && hasFocus) {
                    FYDialogHelper.showLoginDialog(context, this@ChatFragment)
                    KeyboardUtils.hideSoftInput(getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).editText)
                    getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).editText.clearFocus()
                } else if (hasFocus) {
                    // While typing, the send button replaces the gift-effect and send-gift icons;
                    // isInputViewHasFocus later infers focus from the gift-effect icon being GONE.
                    getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).visibility = View.GONE
                    getView()!!.findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
                    getView()!!.findViewById<ImageView>(R.id.iv_sendgift).visibility = View.GONE

                } else {
                    getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).visibility = View.VISIBLE
                    getView()!!.findViewById<TextView>(R.id.tv_send).visibility = View.GONE
                    getView()!!.findViewById<ImageView>(R.id.iv_sendgift).visibility = View.VISIBLE
                }
            }
        }
        getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).hideKeyboard()

        getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat)
                .initSingleTypeRecycleView(LinearLayoutManager(context), mAdapter, false)
        getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerViewController().addOnVerticalScrollListener(object : RecyclerViewController.OnVerticalScrollListener() {
            override fun onScrolledUp() {
                super.onScrolledUp()
                // Scrolling the chat upward closes the soft keyboard.
                KeyboardUtils.hideSoftInput(getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat))
            }

        })
        // Returns true in every branch, so the long click is always consumed.
        mAdapter.setOnItemLongClickListener { _, view, position ->
            if (!AccountManager.hasLoginAccount()) {
                FYDialogHelper.showLoginDialog(context, this@ChatFragment)
            } else if (AccountManager.hasLoginAccount() && this.accountInfo.getUserType() != 1) {
                val item = mAdapter.getItem(position)
                if (item != null && item.msgType == 1) {
                    // && binds tighter than ||: a super admin may delete any type-1 message, and
                    // an anchor only in the room whose anchor id equals their own user id.
                    if (AccountManager.isSuperAdmin() || AccountManager.isAnchor() && this.getAnchorId() == accountInfo.getUserId()) {
                        // The index and message id are stored before the popup is shown, because
                        // the delete popup is built from this fragment and works on these fields.
                        this@ChatFragment.position = position
                        msgId = item.msgId
                        mDeletePopwindow.show(view)
                    }
                }
            }
            true
        }

        //送礼
        getView()!!.findViewById<ImageView>(R.id.iv_sendgift).setOnClickListener {
            if (!AccountManager.hasLoginAccount()) {
                FYDialogHelper.showLoginDialog(context, this@ChatFragment)
            } else {
                showGiftListDialog()
            }
        }
        //发言
        getView()!!.findViewById<TextView>(R.id.tv_send).setOnClickListener {
            if (!AccountManager.hasLoginAccount()) {
                FYDialogHelper.showLoginDialog(context, this@ChatFragment)
            } else {
                // Empty text shows a toast and nothing is sent; text with content goes to
                // SendMessageManager, and a false return shows the same toast.
                val length = getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).text.length
                if (length > 0) {
                    // Snapshot of the sender's profile, level, score and current time, built from
                    // the cached accountInfo.
                    val sendUser = SendUser(this@ChatFragment.accountInfo.getUserId(),
                            this@ChatFragment.accountInfo.getNickName(),
                            this@ChatFragment.accountInfo.getSex(),
                            this@ChatFragment.accountInfo.getLoginType(), GrowDto(this@ChatFragment.accountInfo.getGrowDtoName(), this@ChatFragment.accountInfo.getGrowDtoId()), this@ChatFragment.accountInfo.getGrow(),
                            this@ChatFragment.accountInfo.getScore(), System.currentTimeMillis())

                    // Message type 1 is the type the long-click and name-click handlers accept as
                    // a chat message.
                    val socketChatBean = SendSocketChatBean(this@ChatFragment.accountInfo.getUserId(),
                            getRoomNum(), 1, getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).text, System.currentTimeMillis(), sendUser, System.currentTimeMillis())
                    if (!SendMessageManager.sendChatMessagePackage(socketChatBean)) {
                        context?.let { ExtendClass.toast(it, "内容不能为空") }
                    }
                } else if (length == 0) {
                    context?.let { ExtendClass.toast(it, "内容不能为空") }
                }
            }
            // Runs after every tap, for guests too: the keyboard closes, the text is cleared and
            // the gift icons return.
            getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).hideKeyboard()
            getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).text = null

            getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_send).visibility = View.GONE
            getView()!!.findViewById<ImageView>(R.id.iv_sendgift).visibility = View.VISIBLE
        }
        //礼物效果
        if (accountInfo.getGiftEffect() == 0) {
            getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).setImageResource(R.mipmap.ic_block_gift_off)
        } else {
            getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).setImageResource(R.mipmap.ic_block_gift_on)
        }
        getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).setOnClickListener {
            // Tapping toggles the settings popup. The on icon is shown while it is open; closing
            // it restores the icon from the stored setting.
            if (!mGiftEffectPopwindow.isShowing()) {
                getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).setImageResource(R.mipmap.ic_block_gift_on)
                mGiftEffectPopwindow.show(getView()!!.findViewById<ImageView>(R.id.iv_gift_effects))
            } else {
                if (accountInfo.getGiftEffect() == 0) {
                    getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).setImageResource(R.mipmap.ic_block_gift_off)
                } else {
                    getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).setImageResource(R.mipmap.ic_block_gift_on)
                }
                mGiftEffectPopwindow.dismiss()
            }
        }
        //有新消息
        getView()!!.findViewById<RelativeLayout>(R.id.layout_new_msg).setOnClickListener {
            val controller = getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerViewController()
            controller.recyclerView.scrollToPosition(mAdapter.data.size - 1)
        }

        // Once the list settles at the bottom, the new-message banner is no longer needed and is
        // hidden.
        getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlideToBottom()) {
                    getView()!!.findViewById<RelativeLayout>(R.id.layout_new_msg).visibility = View.GONE
                }
            }
        })

        // Tapping the banner scrolls to the newest message and hides the banner.
        getView()!!.findViewById<RelativeLayout>(R.id.layout_new_msg).setOnClickListener {
            getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerViewController().scrollToEnd()
            getView()!!.findViewById<RelativeLayout>(R.id.layout_new_msg).visibility = View.GONE
        }

        // keyboardShowing holds the last reported state, so the buttons are restored and focus
        // cleared only on a shown-to-hidden change, not on every hidden report.
        AndroidKeyboardResizeTools.setOnKeyStateListener(object : AndroidKeyboardResizeTools.KeyStateListener {
            override fun onKeyStateChange(shown: Boolean, rect: Rect?) {
                if (keyboardShowing && !shown) {
                    hideKeyBoardUI()
                    getView()!!.findViewById<InputWithEmojiView>(R.id.inputview).editText.clearFocus()
                }
                keyboardShowing = shown
                // When the keyboard opens, the list jumps to the newest message and the banner is
                // hidden.
                if (shown) {
                    getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerViewController().scrollToEnd()
                    getView()!!.findViewById<RelativeLayout>(R.id.layout_new_msg).visibility = View.GONE
                }
            }

        })
    }

    internal fun getAnchorId(): Long {
        // Returns 0 while detached, so role checks that compare against the anchor id fail instead
        // of throwing.
        return if (activity == null) 0 else (activity as RoomActivity).getAnchorId()
    }

    /**
     * True when the visible part reaches the end of the content: for example, extent 800 plus
     * offset 1200 against range 2000 gives true, while offset 1100 gives false.
     */
    fun isSlideToBottom(): Boolean {
        if (getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerView == null) return false
        return getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerView.computeVerticalScrollExtent() + getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerView.computeVerticalScrollOffset() >= getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerView.computeVerticalScrollRange()
    }

    /**
     * Does nothing while detached.
     */
    private fun addData(bean: SocketChatBean) {
        if (activity != null) {
            //自己发的消息延迟添加
            if (bean.sendUid == accountInfo.getUserId()) {
                // The sender's own message is appended 200 ms later and always scrolled into view,
                // whatever the scroll position; activity is checked again because the fragment may
                // detach during the delay.
                mHandler.postDelayed({
                    if (activity != null) {
                        mAdapter.addData(bean)
                        if (getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat) != null) {
                            getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerViewController().scrollToEnd()

                        }
                    }
                }, 200)

            } else {
                // For others' messages, the list follows new messages only when the reader is
                // already at the bottom; otherwise the message is added and the banner is shown.
                if (isSlideToBottom()) {
                    mAdapter.addData(bean)
                    if (getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat) != null) {
                        getView()!!.findViewById<AppRecyclerView>(R.id.recyclerview_chat).recyclerViewController().scrollToEnd()
                    }
                } else {
                    mAdapter.addData(bean)
                    getView()!!.findViewById<RelativeLayout>(R.id.layout_new_msg).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun initData() {
        // Loads the gift catalogue that gift messages and the gift sheet use.
        mPresenterImpl.getGiftList()

        //登录成功更新用户信息
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Refreshes the cached account so a user who logs in during the session is seen with
            // the new identity.
            accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
        }

        //文本消息
        EventBus.getFlowable(ChatTextMsgSocketEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Every subscription ignores events for other rooms by comparing against the
            // activity's room number.
            if (it.bean.roomNum == getRoomNum()) {
                addData(it.bean)
            }
        }
        //礼物消息
        EventBus.getFlowable(ChatGitMsgSocketEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it.bean.roomNum == getRoomNum()) {
                addData(it.bean)
                try {
                    //选择不显示礼物
                    if (accountInfo.getGiftEffect() == 1 || accountInfo.getGiftEffect() == 2)
                        return@subscribe
                    getView()!!.findViewById<RelativeLayout>(R.id.layout_gift).visibility = View.VISIBLE
                    val gitf = it.gitf
                    mGiftEffectCountDownTime = 4
                    // The banner image is set only when the gift id is in the loaded catalogue;
                    // the icon URL comes from the event's own gift, and the sender name is set
                    // regardless.
                    mGiftList.forEach { giftBean ->
                        if (giftBean.getGiftId() == gitf.getGiftId() && context != null) {
                            val controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(gitf.getIcon()).setAutoPlayAnimations(true)
                                    .build()
                            getView()!!.findViewById<SimpleDraweeView>(R.id.iv_gift_image).controller = controller
                        }
                    }
                    getView()!!.findViewById<TextView>(R.id.tv_gift_sender).text = it.bean.sendUser.nickName

                } catch (e: Exception) {
                }
            }
        }
        //系统消息
        EventBus.getFlowable(ChatSystemMsgSocketEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it.bean.roomNum == getRoomNum()) {
                try {
                    // Notice type 1 is added only the first time one arrives, and the flag is set
                    // even when the settings hide it. Types 1 and 2 are hidden for gift-effect
                    // settings 1 and 3, and all other notice types are always added.
                    if (it.text.noticeType == 1) {
                        if (!isRevInRoomMsg && accountInfo.getGiftEffect() != 1 && accountInfo.getGiftEffect() != 3) {
                            addData(it.bean)
                        }
                        isRevInRoomMsg = true
                    } else if (it.text.noticeType == 2) {
                        if (accountInfo.getGiftEffect() != 1 && accountInfo.getGiftEffect() != 3) {
                            addData(it.bean)
                        }
                    } else {
                        addData(it.bean)
                    }
                } catch (e: Exception) {
                }
            }
        }

        //删除消息
        EventBus.getFlowable(DeleteMsgSocketEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (getRoomNum() == it.bean.roomNum) {
                try {
                    val data = mAdapter.data
                    var i = 0
                    // Removes each adapter item whose msgId matches the deleted message, using a
                    // counter that advances once per item.
                    data.forEach { socketChatBean ->
                        if (socketChatBean.msgId == it.bean.msgId) {
                            mAdapter.remove(i)
                        }
                        i++
                    }
                } catch (e: Exception) {
                }
            }
        }
        //异常消息
        EventBus.getFlowable(ErrorSocketEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            try {
                // Shows the server's error text as a toast.
                context?.let { context -> ExtendClass.toast(context, it.errorBean.errMsg) }
            } catch (e: Exception) {
            }
        }

    }

    override fun onSpanClick(view: View, type: Int, position: Int) {
        if (!AccountManager.hasLoginAccount()) {
            FYDialogHelper.showLoginDialog(context, this@ChatFragment)
        } else {
            // Only span type 1 is handled; other types do nothing.
            when (type) {
                1 -> {
                    val data = mAdapter.getItem(position)
                    if (data != null
                            && data.msgType == 1
                            && data.sendUid != this.accountInfo.getUserId() && data.sendUser.userType != 3) {
                        // A super admin may act on anyone except the room's anchor, and the anchor
                        // of this room may act on anyone; the status request's answer opens the
                        // info dialog for luckOne.
                        if (AccountManager.isSuperAdmin() && data.sendUid != getAnchorId() || AccountManager.isAnchor() && this.accountInfo.getUserId() == getAnchorId()) {
                            luckOne = data
                            mPresenterImpl.getChaterStatus(data.sendUid, getRoomNum())
                        }
                    }
                }
            }
        }
    }

    override fun showLoading() {
        // At most one loading dialog exists; closeLoading clears the field so the next call builds
        // a new one.
        if (mLoadingDialog == null && context != null) {
            mLoadingDialog = AppDialog.showLoadingView(context!!, this)
        }
    }

    override fun closeLoading() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    override fun showErrMsg(msg: String?) {
        context?.let { ExtendClass.toast(it, msg) }
    }

    override fun blockSuccess(status: Int) {
        context?.let {
            // Status 1 shows the block message and any other value the unblock message; the info
            // dialog is closed either way.
            ExtendClass.toast(it, when (status) {
                1 -> {
                    getString(R.string.block_success)
                }
                else -> {
                    getString(R.string.unblock_success)
                }
            })
        }
        mBlockChaterDialog?.dismiss()
    }

    /**
     * Replaces the contents rather than the list object, because mGiftAdapter is given mGiftList
     * itself in showGiftListDialog.
     */
    override fun getGiftListSuccess(giftList: java.util.ArrayList<GiftBean>) {
        mGiftList.clear()
        mGiftList.addAll(giftList)
    }

    override fun sentGiftSuccess(score: Int) {
        //刷新缓存的用户积分
        accountInfo.putScore(score)
    }

    override fun getChaterStatusSuccess(status: Int, type: Int, time: Int) {
        showChaterInfoDialog(luckOne, status, type, time)
    }

    private fun showChaterInfoDialog(chatBean: SocketChatBean?, status: Int, type: Int, time: Int) {
        // Any previous info dialog is closed first, so only one is open at a time.
        mBlockChaterDialog?.dismiss()
        mBlockChaterDialog = null
        if (context != null) {
            mBlockChaterDialog = AppDialog.showCustomView(context!!, R.layout.layout_chater_info, this, ChatFragmentChaterInfoDialog(this, chatBean, status, time, type))
        }
    }

    private fun showGiftListDialog() {
        mGiftListDialog?.dismiss()
        // The sheet is built once and reused; later calls only refresh the score and typeface and
        // show it again.
        if (context != null && mGiftListDialog == null) {
            mGiftListDialog = BottomSheetDialog(context!!)
            mGiftListDialog?.setContentView(R.layout.layout_room_gift)
            initGiftBottomSheetDialog(mGiftListDialog!!)
        }
        mGiftListDialog?.let {
            (it.findViewById<TextView>(R.id.tv_integral))?.let { view ->
                view.text = accountInfo.getScore().toString()
                view.typeface = Typeface.createFromAsset(activity?.assets,
                        "fonts/DIN_Alternate_Bold.ttf")
            }
        }
        mGiftListDialog?.show()
        // Hands the adapter the same mGiftList, so selection flags set in the sheet live on those
        // GiftBean objects.
        mGiftAdapter.setNewData(mGiftList)
    }

    private fun initGiftBottomSheetDialog(dialog: BottomSheetDialog) {
        dialog.setCancelable(true)
        dialog.findViewById<AppRecyclerView>(R.id.recyclerview_gift)?.let {
            it.initSingleTypeRecycleView(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), mGiftAdapter, false)
            // Acts as a single choice: the tapped gift toggles and every other gift is deselected.
            // The send button is styled only from the tapped gift's new state, and every row is
            // redrawn.
            mGiftAdapter.setOnItemClickListener { _, _, position ->
                mGiftAdapter.data.forEachIndexed { index, o ->
                    val giftBean = o as GiftBean
                    if (index == position) {
                        giftBean.setSelect(!giftBean.isSelect())
                        dialog.findViewById<TextView>(R.id.tv_gift_send)?.let { view ->
                            if (giftBean.isSelect()) {
                                view.setBackgroundResource(R.drawable.shape_rectangle_corners_ffc71c_30)
                                view.setTextColor(resources.getColor(R.color.black))
                            } else {
                                view.setBackgroundResource(R.drawable.shape_rectangle_corners_f4f4f4_30)
                                view.setTextColor(resources.getColor(R.color.ff8f8f8f))
                            }
                        }
                    } else {
                        giftBean.setSelect(false)
                    }
                    mGiftAdapter.notifyItemChanged(index)
                }

            }

        }
        dialog.findViewById<TextView>(R.id.tv_integral)?.let {
            it.text = accountInfo.getScore().toString()
        }
        dialog.findViewById<TextView>(R.id.tv_gift_send)?.let {
            it.setOnClickListener {
                // A zero score only shows the "too low" toast and keeps the sheet open.
                if (accountInfo.getScore() != 0) {
                    mGiftList.forEach { giftBean ->
                        if (giftBean.isSelect()) {
                            // Uses the cached score: with 100 points and a price of 30, count is
                            // 70, the gift is sent and 70 is cached; with a price of 120, count is
                            // -20 and only the toast appears.
                            val count = accountInfo.getScore() - giftBean.getPrice()
                            if (count < 0) {
                                ExtendClass.toast(context!!, getString(R.string.coin_too_low))
                            } else {
                                mPresenterImpl.sentGift(getAnchorId(), giftBean.getGiftId(), 1, getRoomNum())
                                accountInfo.putScore(count)
                            }
                            // Each selected gift is cleared whether or not it was sent, and the
                            // sheet then closes.
                            giftBean.setSelect(false)
                        }
                    }
                    dialog.dismiss()
                } else {
                    ExtendClass.toast(context!!, getString(R.string.coin_too_low))
                }

            }
        }
    }


    override fun showData(data: Any?, type: Int) {
    }

    override fun showEmpty() {
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Closes the keyboard when the page becomes hidden, but only after initView has run,
        // because hideKeyBoard looks up views.
        if (!isVisibleToUser) {
            if (getHasInitView()) hideKeyBoard()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown timer started at construction, so its task no longer runs after
        // destroy.
        mGiftEffectTimer.cancel()
    }

    fun isKeyBoardShowing(): Boolean {
        // Returns false when the input view is not found.
        return getView()!!.findViewById<InputWithEmojiView>(R.id.inputview)?.isKeyboardShowing ?: false
    }

    fun hideKeyBoard() {
        try {
            // Failures are swallowed, so this can be called while the view is being torn down.
            if (activity != null) {
                getView()!!.findViewById<InputWithEmojiView>(R.id.inputview)?.hideKeyboard()
                hideKeyBoardUI()
            }
        } catch (e: Exception) {
        }
    }

    fun hideKeyBoardUI() {
        try {
            getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_send).visibility = View.GONE
            getView()!!.findViewById<ImageView>(R.id.iv_sendgift).visibility = View.VISIBLE
        } catch (e: Exception) {
        }
    }

    fun isInputViewHasFocus(): Boolean {

        try {

            // Reads focus from the UI state: the focus listener hides the gift-effect icon only
            // while the input has focus, and any lookup failure counts as no focus.
            if (getView()!!.findViewById<ImageView>(R.id.iv_gift_effects).visibility == View.GONE) {
                return true
            }
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * Reaches into the popup by reflection for a private field named "mArrowDown" and hides that
     * view. getDeclaredField searches only the popup's own runtime class, so renaming or moving
     * the field throws NoSuchFieldException at the click. QMUI 2 has no such field, so nothing
     * calls this: the popup is built without an arrow (RoomPopup).
     */
    private fun _reflectToQMUIPopup() {
        val field = mGiftEffectPopwindow::class.java.getDeclaredField("mArrowDown")
        field.isAccessible = true
        val any = field.get(mGiftEffectPopwindow)
        (any as AppCompatImageView).visibility = View.GONE
        field.set(mGiftEffectPopwindow, any)
    }
}
