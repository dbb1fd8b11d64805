/*
 * Runs one live-stream room screen: it takes a room number from the launching intent, asks
 * RoomPresenterImpl for room info, gifts and hot rooms, and draws the replies in playerview and
 * the tab pages. mRoomInfo is the shared state. It stays null until showData stores it, and the
 * back, rate, report, copy and follow handlers all read it. EventBus subscriptions carry socket
 * chat, gift and view-count events onto the main thread and draw them on the player. Bottom sheets
 * handle sending gifts and casting to a TV over DLNA. Data loading starts after initView, when
 * initData posts InitDataRunnable, and onDestroy stops the gift timer and sends the leave-room
 * message.
 */
package com.bridalio.ui.room

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.common.ExtendClass
import com.common.PrivacyUtil
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LoginSuccessEvent
import com.common.message.bean.GrowDto
import com.common.message.bean.SendSocketChatBean
import com.common.message.bean.SendUser
import com.common.message.bean.SocketRoomBean
import com.common.message.connect.FYWebSocketClient
import com.common.message.manage.ChatGitMsgSocketEvent
import com.common.message.manage.ChatTextMsgSocketEvent
import com.common.message.manage.RoomViewNumEvent
import com.common.message.manage.SendMessageManager
import com.common.message.manage.SocketConnectSuccessEvent
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.drawee.backends.pipeline.Fresco
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bridalio.R
import com.bridalio.dlna.DlnaTvUtil
import com.bridalio.ui.room.adapter.GiftAdapter
import com.bridalio.ui.room.adapter.PlayerHotLiveAdapter
import com.bridalio.ui.room.model.GiftBean
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.RoomBean
import com.bridalio.ui.room.presenter.RoomContract
import com.bridalio.ui.room.presenter.RoomPresenterImpl
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tools.BaseActivity
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.tools.tools.ThreadUtils
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.NotchUtil
import com.ui.widget.AndroidKeyboardResizeTools
import com.ui.widget.player.OnChildViewClickListener
import com.ui.widget.player.PlayerView
import com.ui.widget.player.danmaku.controller.IDanmakuView
import com.ui.widget.player.danmaku.danmaku.model.IDanmakus
import com.ui.widget.recyclerview.AppRecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Timer

import kotlin.concurrent.timer

import kotlinx.android.synthetic.main.ls_activity_room_portrait.*

@Route(path = "/livestream/activity/main")
class RoomActivity(override var mLayoutId: Int = R.layout.ls_activity_room_portrait) : BaseActivity(), RoomContract.View, NetworkUtils.OnNetworkStatusChangedListener {

    // Stays null until showData runs, so every reader checks for null or returns early. Its hd
    // field selects the stream: 2 means hdM3u8, and the rate switches rewrite it in place.
    var mRoomInfo: RoomBean? = null
    // Written only by onConfigurationChanged and passed to the login dialog so it can lay itself
    // out for the current orientation.
    private var isLand = false
    // Stays null until the first onConnected. onDisconnected sets it to NETWORK_NO, which is what
    // lets the next onConnected restart playback.
    private var mLastNetworkType: NetworkUtils.NetworkType? = null
    // Read when the activity is constructed and read again after each LoginSuccessEvent, so later
    // score and profile reads use the logged-in account.
    internal var accountInfo: AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)

    // Falls back to an empty string when the intent has no "roomNum" extra, and initView treats an
    // empty value as a reason to finish.
    val mRoomNum by lazy {
        intent.getStringExtra("roomNum") ?: ""
    }

    // Internal so the gift click listener classes outside this class can share it.
    // showGiftListDialog fills it with mGiftList each time the sheet opens.
    internal val mGiftAdapter by lazy {
        GiftAdapter()
    }

    private val mHotLiveAdapter by lazy {
        PlayerHotLiveAdapter()
    }

    // Returns without feedback when room info has not arrived yet. Otherwise it puts the room's
    // contact text on the clipboard as plain text.
    private fun onCopy() {
        val room = mRoomInfo ?: return
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.primaryClip = ClipData.newPlainText("Label", room.contact)
        ExtendClass.toast(this, "复制成功，快去添加吧~")
    }

    // Created on first use with this activity as the view and its lifecycle, so presenter results
    // come back through the RoomContract.View overrides below.
    internal val mPresenterImpl by lazy {
        RoomPresenterImpl(this, this, lifecycle())
    }

    // Filled by getGiftListSuccess, searched by id in the gift event handler, and handed to
    // mGiftAdapter when the gift sheet opens.
    internal val mGiftList = ArrayList<GiftBean>()

    // Kept in its own field because the back, pause and tab handlers all call its keyboard
    // methods. The cast throws ClassCastException if the route returns some other fragment type.
    private var charFragment: ChatFragment = ARouter.getInstance().build("/livestream/fragment/chat").navigation() as ChatFragment

    private var anchorFragment: AnchorFragment = ARouter.getInstance().build("/livestream/fragment/anchor").navigation() as AnchorFragment

    // Filled in initViewPager in the same order as mFragmentList, so each title index matches its
    // page index.
    private val mTabTitleList = ArrayList<String>()

    // The list order fixes the tab indices: 0 is chat, 1 anchor, 2 ranking and 3 schedule. The tab
    // listeners rely on index 0 being the chat page.
    private val mFragmentList = arrayListOf<BaseFragment>(
            charFragment,
            anchorFragment,
            /*排名*/ARouter.getInstance().build("/livestream/fragment/ranking").navigation() as BaseFragment,
            /*日程*/ARouter.getInstance().build("/livestream/fragment/schedule").navigation() as BaseFragment
    )

    override fun initView() {

        // An empty room number leaves nothing to load or join, so the activity is finished.
        if (TextUtils.isEmpty(mRoomNum)) {
            finish()
        }

        // The socket state is checked on the IO thread, and start is called only when the client
        // is Closed, so a connection that is already open or opening is left alone.
        ThreadUtils.runOnIOThread {
            if (FYWebSocketClient.getState() == FYWebSocketClient.State.Closed) {
                FYWebSocketClient.start()
            }
        }

        img_copy_float.setOnClickListener {
            onCopy()
        }

        // Keeps the display awake while the screen is showing so the stream is not interrupted by
        // screen timeout.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Sets the portrait styling. onConfigurationChanged sets it again on return to portrait
        // and swaps it for the landscape styling otherwise.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.black))
        NotchUtil.mixNotch(this, layout_root)

        AndroidKeyboardResizeTools.assistActivity(this, true)

        initViewPager()
        initPlayerView()
        layout_subscribe.setOnClickListener {
            operSubscribe()
        }

        // Feeds onConnected and onDisconnected. The matching unregister is in onDestroy.
        NetworkUtils.registerNetworkStatusChangedListener(this)

        // Each subscription below is bound to this activity's lifecycle, so no event reaches views
        // after the activity is gone.
        EventBus.getFlowable(SocketConnectSuccessEvent::class.java)
                .bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SocketConnectConsumer(this))

        EventBus.getFlowable(LoginSuccessEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<LoginSuccessEvent> {
                    // After login the account is re-read and room info, gifts and hot rooms are
                    // fetched again, because the earlier results were loaded without the account.
                    override fun accept(t: LoginSuccessEvent?) {
                        accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
                        mPresenterImpl.getRoomInfo(mRoomNum)
                        mPresenterImpl.getGiftList()
                        mPresenterImpl.getHotLiveList()
                    }
                })

        EventBus.getFlowable(ChatTextMsgSocketEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Chat text appears as danmaku only while the room is online and the player is
                    // actually playing, so an offline or stopped room shows none.
                    if (mRoomInfo != null && mRoomInfo!!.isOnline == 1 && playerview.isPlaying()) {
                        playerview.addDanmuText(it.bean.content.toString())
                    }
                }

        EventBus.getFlowable(ChatGitMsgSocketEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The effect shows only when the account's gift-effect setting is neither 1
                    // nor 2, and only in landscape. Resetting the counter to 4 gives the timer
                    // task four more ticks before the effect is hidden.
                    if (accountInfo.getGiftEffect() != 1 && accountInfo.getGiftEffect() != 2) {
                        if (ScreenUtils.isLandscape()) {
                            layout_gift.visibility = View.VISIBLE
                            val gift = it.gitf
                            mGiftEffectCountDownTime = 4
                            // The image is set only when the event's gift id matches a gift in
                            // mGiftList, but it is loaded from the event's own icon URI, animated.
                            // The sender name is set whether or not a match was found.
                            for (giftBean in mGiftList) {
                                if (giftBean.giftId == gift.giftId) {
                                    val controller = Fresco.newDraweeControllerBuilder().setUri(gift.icon).setAutoPlayAnimations(true).build()
                                    iv_gift_image.controller = controller
                                }
                            }
                            tv_gift_sender.text = it.bean.sendUser.nickName
                        }
                    }
                }

        EventBus.getFlowable(RoomViewNumEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Events for other rooms are ignored. A count above 10000 is divided by 10000
                    // and gets a "w" suffix; for example 25000 becomes 25000 / 10000 plus "w".
                    // Exactly 10000 is not above the threshold and shows as "10000".
                    if (it.bean.roomNum == mRoomNum) {
                        if (it.bean.viewNum > 10000) {
                            playerview.setViewNum((it.bean.viewNum / 10000).toString() + "w")
                        } else {
                            playerview.setViewNum(it.bean.viewNum.toString())
                        }
                    }
                }

        mHotLiveAdapter.setOnItemClickListener(HotLiveItemClickListener)

    }

    override fun initData() {
        // Posting to the view pager defers InitDataRunnable until the main thread finishes the
        // current work, so it runs after initView has returned.
        viewpage.post(InitDataRunnable(this))
    }

    override fun onPause() {
        super.onPause()
        // When the account does not allow background playback, the player is paused here and
        // resumed in onResume. The chat keyboard is hidden in every case.
        if (!PrivacyUtil.getBackgroundPlay(accountInfo)) {
            //后台禁止播放
            playerview.onPause()
        }
        charFragment.hideKeyBoard()
    }

    override fun onResume() {
        super.onResume()
        if (!PrivacyUtil.getBackgroundPlay(accountInfo)) {
            //后台禁止播放
            playerview.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops GiftEffectTimerTask from touching this activity's views after
        // destruction. Then DLNA, the network listener and room membership are released, the last
        // by a leave-room message for this room number.
        mGiftEffectTimer?.cancel()
        DlnaTvUtil.destroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        SendMessageManager.sendOutRoomMessagePackage(SocketRoomBean(getRoomNum()))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides layout_operate, makes the status bar transparent and undoes the notch
        // adjustment. Portrait reverses all three. isLand follows the orientation for the login
        // dialog.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            BarUtils.setStatusBarColor(this, resources.getColor(R.color.black))
            NotchUtil.mixNotch(this, layout_root)
            layout_operate.visibility = View.VISIBLE
            isLand = false
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
            NotchUtil.restore(this, layout_root)
            layout_operate.visibility = View.GONE
            isLand = true
        }
    }

    override fun onBackPressed() {
        // In portrait the first press only closes the chat keyboard or input. A later press
        // returns to the caller and releases the player.
        if (ScreenUtils.isPortrait()) {
            if (charFragment.isKeyBoardShowing() || charFragment.isInputViewHasFocus()) {
                charFragment.hideKeyBoard()
            } else {
                // When the room is online and playing, the result carries the stream URL chosen by
                // hd (2 gives hdM3u8, anything else m3u8) and the room number. If the stream is
                // null, no result is set in that branch.
                if (mRoomInfo != null && mRoomInfo!!.isOnline == 1 && playerview.isPlaying()) {
                    if (mRoomInfo!!.stream != null) {
                        val mBundle = Bundle()
                        if (mRoomInfo!!.hd == 2) {
                            mBundle.putString("url", mRoomInfo!!.stream!!.hdM3u8)
                        } else {
                            mBundle.putString("url", mRoomInfo!!.stream!!.m3u8)
                        }
                        mBundle.putString("roomNum", mRoomNum)
                        val intent = Intent()
                        intent.putExtras(mBundle)
                        setResult(Activity.RESULT_OK, intent)
                    }
                } else {
                    setResult(Activity.RESULT_OK)
                }
                playerview.release()
                super.onBackPressed()
             }
        } else if (ScreenUtils.isLandscape()) {
            if (playerview.isLandInputing()) {
                playerview.hideLandInput()
            } else {
                if (playerview.isLockScreen()) {
                    ExtendClass.toast(this, "请先解除锁屏状态")
                } else {
                    ScreenUtils.setNonFullScreen(this)
                    ScreenUtils.setPortrait(this)
                    playerview.layoutParams = RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(210f))
                    playerview.rotate(1)
                }
            }
        }
    }

    // The type argument is not used: data is always cast to RoomBean. An online room starts the
    // stream matching hd, and an offline room switches the player to its off-work view, which
    // holds the hot-room recommendations set in initPlayerView.
    override fun showData(data: Any?, type: Int) {
        mRoomInfo = data as RoomBean
        if (mRoomInfo != null) {
            playerview.setViewNum(mRoomInfo!!.viewCount.toString())
            if(mRoomInfo!!.isOnline==1){
                playerview.setOnWork()
                val stream = mRoomInfo!!.stream
                if(stream!=null){
                    if(mRoomInfo!!.hd==2){
                        playerview.startPlay(stream.hdM3u8,mRoomInfo!!.title)
                    }else{
                        playerview.startPlay(stream.m3u8,mRoomInfo!!.title)
                    }
                }
            }else{
                playerview.setOffWork()
            }
            // The copy buttons on the player and the floating copy icon appear only when the room
            // has contact text.
            if (!TextUtils.isEmpty(mRoomInfo!!.contact)) {
                playerview.visibleCopy()
                img_copy_float.visibility = View.VISIBLE
            }
            playerview.setRoomName(mRoomInfo!!.title)
            initSubscribeStatus()
            val anchor = mRoomInfo!!.anchor
            if (anchor != null) {
                playerview.setHeadName(anchor.nickName)
                playerview.setHeadIcon(anchor.icon)
            }
            // The rate label is set to match hd only when a stream exists, using the same rule as
            // the playback choice above.
            if (mRoomInfo!!.stream != null) {
                if (mRoomInfo!!.hd == 2) {
                    playerview.changeRateText(PlayerView.Rate.High)
                } else {
                    playerview.changeRateText(PlayerView.Rate.Low)
                }
            }
            // Joining the socket room waits on the IO thread: 1.5 s when the need-connect flag was
            // already set, or 5 s after setting it. The join message is sent only if the client is
            // connected by then, so the join is skipped if the connection is still down.
            ThreadUtils.runOnIOThread {
                if (FYWebSocketClient.isNeedConnect()) {
                    ThreadUtils.sleep(1500)
                } else {
                    FYWebSocketClient.setNeedConnect(true)
                    ThreadUtils.sleep(5000)
                }
                if (FYWebSocketClient.isConnected) {
                    SendMessageManager.sendInRoomMessagePackage(SocketRoomBean(mRoomNum))
                }
            }
        }
    }

    override fun operSubscribeSuccess(operation: Int) {
        // Operation 1 and 2 each show their own toast, and any other value shows none. In all
        // cases both this screen and the anchor page refresh their follow state.
        if (operation == 1) {
            ExtendClass.toast(this, "关注成功")
        } else if (operation == 2) {
            ExtendClass.toast(this, "取关成功")
        }
        anchorFragment.initSubscribeStatus()
        initSubscribeStatus()
    }

    override fun getGiftListSuccess(list: ArrayList<GiftBean>) {
        // The contents are replaced in place, so the same list object given to mGiftAdapter and
        // searched by the gift event handler stays current.
        mGiftList.clear()
        mGiftList.addAll(list)
    }

    override fun sentGiftSuccess(score: Int) {
        // Stored in the account so the gift sheet's score line shows the new value the next time
        // it opens.
        accountInfo.putScore(score)
    }

    override fun reportRoomNumSuccess() {
        ExtendClass.toast(this, "举报成功，示例平台感谢你的支持")
    }

    override fun showEmpty() {

    }

    override fun showErrMsg(msg: String?) {
        ExtendClass.toast(this, msg)
    }

    override fun toggleImmersive(): Boolean {
        return false
    }

    override fun getHotLiveList(list: ArrayList<HotlLiveBean>) {
        mHotLiveAdapter.setNewData(list)
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // Playback restarts only on reconnection after a recorded disconnect. The first call after
        // launch sees a null previous type and does nothing but record the network type.
        if (mLastNetworkType == NetworkUtils.NetworkType.NETWORK_NO && networkType != mLastNetworkType) {
            playerview.startPlay()
        }
        mLastNetworkType = networkType
    }

    override fun onDisconnected() {
        // Recording NETWORK_NO here is what arms the restart in onConnected. Meanwhile the player
        // stops and shows its refresh layout.
        mLastNetworkType = NetworkUtils.NetworkType.NETWORK_NO
        playerview.stopPlay()
        playerview.showRefreshLayout()
    }

    fun getRoomNum(): String {
        return mRoomNum
    }

    fun getAnchorId(): Long {
        // Returns 0 when room info or its anchor is missing.
        return if (mRoomInfo != null && mRoomInfo!!.anchor != null) {
            mRoomInfo!!.anchor!!.uid
        } else {
            0
        }
    }

    fun addDanmuText(msg: String) {
        playerview.addDanmuText(msg)
    }

    fun initSubscribeStatus() {
        // The callback's flag picks the style: followed gives the grey background, hidden icon and
        // "had_subscribe" text, and not followed gives the follow icon, white text and "subscribe"
        // text.
        AttentionManager.isAttention(mRoomNum) {
            if (it) {
                iv_subscribe.visibility = View.GONE
                tv_subscribe.setTextColor(Color.parseColor("#8F8F8F"))
                layout_subscribe.setBackgroundColor(resources.getColor(R.color.e7e7e7))
                tv_subscribe.setText(R.string.had_subscribe)
            } else {
                iv_subscribe.visibility = View.VISIBLE
                tv_subscribe.setTextColor(Color.parseColor("#ffffff"))
                layout_subscribe.setBackgroundColor(resources.getColor(R.color.ffc71c))
                tv_subscribe.setText(R.string.subscribe)
            }
        }
    }

    private fun initViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // A limit of 4 with four pages keeps every page alive, so switching tabs never recreates
        // the chat page.
        viewpage.offscreenPageLimit = 4
        viewpage.adapter = adapter
        viewpage.currentItem = 0

        mTabTitleList.add(resources.getString(R.string.chat))
        mTabTitleList.add(resources.getString(R.string.anchor))
        mTabTitleList.add(resources.getString(R.string.ranking))
        mTabTitleList.add(resources.getString(R.string.schedule))

        // The tab labels come from mTabTitleList, since the adapter's getPageTitle returns an
        // empty string.
        tab_layout.setViewPager(viewpage, mTabTitleList)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Any tab other than chat (index 0), and any swipe that starts dragging, hides the
                // chat keyboard so it does not stay open over another page.
                if (position != 0) {
                    charFragment.hideKeyBoard()
                }
            }

            override fun onTabReselect(position: Int) {
                if (position != 0) {
                    charFragment.hideKeyBoard()
                }
            }
        })
        viewpage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    charFragment.hideKeyBoard()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
        })
    }

    private fun initPlayerView() {
        playerview.initialize(this.window)
        // Routes every player control callback either to this activity's helpers or to the
        // presenter. Several callbacks are left as no-ops.
        playerview.setOnChildViewClickListener(object : OnChildViewClickListener {
            override fun changeToRateHigh() {
                _changeToRateHigh()
            }

            override fun changeToRateLow() {
                _changeToRateLow()
            }

            override fun afterStartPlay() {

            }

            override fun afterStopPlay() {

            }

            override fun report() {
                // A report is sent only when room info and its anchor are known, using the
                // anchor's uid.
                if (mRoomInfo != null && mRoomInfo!!.anchor != null) {
                    mPresenterImpl.reportRoom(mRoomNum, mRoomInfo!!.anchor!!.uid, 1)
                }
            }

            override fun refresh() {
                // Removing the cached entry for this room makes the next getRoomInfo fetch fresh
                // data instead of returning the cache. The room is then rejoined if the socket is
                // connected.
                RoomPresenterImpl.roomInfoCache.remove(mRoomNum)
                mPresenterImpl.getRoomInfo(mRoomNum)
                if (FYWebSocketClient.isConnected) {
                    SendMessageManager.sendInRoomMessagePackage(SocketRoomBean(mRoomNum))
                }
            }

            override fun followOrUnfollow() {
                operSubscribe()
            }

            override fun sendGift() {
                // Gifting requires login. Without it, the login dialog opens in the current
                // orientation.
                if (!AccountManager.hasLoginAccount()) {
                    FYDialogHelper.showLoginDialog(this@RoomActivity, this@RoomActivity, isLand)
                } else {
                    showGiftListDialog()
                }
            }

            override fun copy() {
                val room = mRoomInfo ?: return
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.primaryClip = ClipData.newPlainText("Label", room.contact)
                ExtendClass.toast(this@RoomActivity, "已复制到剪贴板")
            }

            override fun lockScreen() {
            }

            override fun unlockScreen() {
            }

            override fun sendDanmu(msg: String) {
                if (!AccountManager.hasLoginAccount()) {
                    FYDialogHelper.showLoginDialog(this@RoomActivity, this@RoomActivity, isLand)
                } else {
                    // The outgoing message carries a snapshot of the account's id, nickname, sex,
                    // login type, growth level and score taken at send time, with the current time
                    // as its timestamps.
                    val sendUser = SendUser(accountInfo.getUserId(), accountInfo.nickName, accountInfo.sex, accountInfo.loginType, GrowDto(accountInfo.getGrowDtoName(), accountInfo.getGrowDtoId()), accountInfo.getGrow(), accountInfo.getScore(), System.currentTimeMillis())
                    val bean = SendSocketChatBean(accountInfo.getUserId(), mRoomNum, 1, msg, System.currentTimeMillis(), sendUser, System.currentTimeMillis())
                    SendMessageManager.sendChatMessagePackage(bean)
                }
            }

            override fun toLandscape() {
                _changeToLandscape()
            }

            override fun toPortrait() {
                _changeToPortrait()
            }

            override fun back() {
                onBackPressed()
            }

            override fun tvScreen() {
                // Casting from landscape first returns to portrait so the device sheet opens in
                // portrait.
                if (ScreenUtils.isLandscape()) {
                    toPortrait()
                }
                showTvScreen()
            }

            override fun tvScreenChangeDevice() {
                showTvScreen()
            }

            override fun tvScreenChangeRate() {
                mTvScreenRateSelectBottomDialog.show()
            }


            override fun tvScreenExit() {
                // Leaving TV mode restarts local playback, hides the cast overlay and stops the
                // DLNA session.
                playerview.startPlay()
                playerview.hideTvScreenLayout()
                DlnaTvUtil.getInstance().onStop()
            }
        })
        // The hot-room adapter fills the recommendations the player shows when the room is
        // offline.
        playerview.setOffWorkRecommendAdapter(mHotLiveAdapter)
        playerview.setOnDanmuClickListener(object : IDanmakuView.OnDanmakuClickListener {
            override fun onDanmakuClick(danmakus: IDanmakus?): Boolean {
                return false
            }

            override fun onDanmakuLongClick(danmakus: IDanmakus?): Boolean {
                return false
            }

            override fun onViewClick(view: IDanmakuView?): Boolean {
                return false
            }
        })
        // Shows the caller's view count from the intent, or 0, until showData or a
        // RoomViewNumEvent replaces it.
        playerview.setViewNum(intent.getLongExtra("viewNum", 0).toString())
    }

    private fun operSubscribe() {
        // Needs both a login and loaded room info. OperSubscribeCallback gets the current follow
        // state and decides what to do.
        if (AccountManager.hasLoginAccount()) {
            val room = mRoomInfo ?: return
            AttentionManager.isAttention(mRoomNum, OperSubscribeCallback(room, this))
        } else {
            FYDialogHelper.showLoginDialog(this, this, isLand)
        }
    }

    internal fun _changeToRateHigh() {
        if (mRoomInfo != null && mRoomInfo!!.stream != null) {
            // Switching happens only from hd 1: playback stops, restarts on hdM3u8, the label
            // changes and hd becomes 2. Any other hd value leaves the stream unchanged.
            if (mRoomInfo!!.hd == 1) {
                playerview.stopPlay()
                playerview.startPlay(mRoomInfo!!.stream!!.hdM3u8,mRoomInfo!!.title)
                playerview.changeRateText(PlayerView.Rate.High)
                mRoomInfo!!.hd = 2
            }
        }
    }

    internal fun _changeToRateLow() {
        if (mRoomInfo != null && mRoomInfo!!.stream != null) {
            // The mirror of the high-rate switch: only hd 2 moves to m3u8 and sets hd to 1.
            if (mRoomInfo!!.hd == 2) {
                playerview.stopPlay()
                playerview.startPlay(mRoomInfo!!.stream!!.m3u8,mRoomInfo!!.title)
                playerview.changeRateText(PlayerView.Rate.Low)
                mRoomInfo!!.hd = 1
            }
        }
    }

    private fun _changeToPortrait() {
        ScreenUtils.setNonFullScreen(this)
        ScreenUtils.setPortrait(this)
        // The portrait player is screen width by 210dp. The landscape version below fills the
        // whole screen.
        playerview.layoutParams = RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(210f))
    }

    private fun _changeToLandscape() {
        ScreenUtils.setLandscape(this)
        ScreenUtils.setFullScreen(this)
        playerview.layoutParams = RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }


    // Built once on first use and cached. Later calls only refresh the score and the gift data.
    private var mGiftListDialog: BottomSheetDialog? = null
    private fun showGiftListDialog() {
        mGiftListDialog?.dismiss()
        if (mGiftListDialog == null) {
            val dialog = BottomSheetDialog(this, R.style.BottomSheetDialogStyle)
            dialog.setCancelable(true)

            val view = View.inflate(this, R.layout.layout_room_gift_land, null)
            dialog.setContentView(view)
            // The content view's parent is the bottom-sheet container, which is why the peek
            // height of 180dp is set on its behavior.
            val parent = view.parent as View
            val behavior = BottomSheetBehavior.from(parent)
            behavior.peekHeight = ConvertUtils.dp2px(180f)

            dialog.findViewById<TextView>(R.id.tv_integral)?.setText(accountInfo.getScore().toString())

            // The score is drawn with a font loaded from the app's assets.
            dialog.findViewById<TextView>(R.id.tv_integral)?.typeface = Typeface.createFromAsset(this.assets,"fonts/DIN_Alternate_Bold.ttf")

            dialog.findViewById<TextView>(R.id.tv_gift_send)?.setOnClickListener(GiftSendClickListener(dialog, this))

            dialog.findViewById<AppRecyclerView>(R.id.recyclerview_gift)?.let {
                it.initSingleTypeRecycleView(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), mGiftAdapter, false)
                mGiftAdapter.setOnItemClickListener(GiftItemClickListener(dialog, this))
            }


            mGiftListDialog = dialog
        }

        // Written on every show, not only at build time, because sentGiftSuccess changes the score
        // between openings.
        mGiftListDialog?.findViewById<TextView>(R.id.tv_integral)?.text = accountInfo.getScore().toString()
        mGiftListDialog?.show()
        mGiftListDialog?.window?.setGravity(Gravity.BOTTOM)
        // The sheet's adapter always gets mGiftList, so gifts loaded after the first opening still
        // appear.
        mGiftAdapter.setNewData(mGiftList)
    }

    //Dlna
    internal val listDevices by lazy {
        DeviceDisplaysSupplier()
    }

    internal var mDlnaDialog: BottomSheetDialog? = null

    // The list is rebuilt from scratch on each call. An empty list gives one message row. If the
    // DLNA sheet does not exist yet, listView is null and nothing is added.
    internal fun addTvScreenDeviceList(deviceList: List<DeviceDisplay>) {
        val listView = mDlnaDialog?.findViewById<LinearLayout>(R.id.devices_list)
        listView?.removeAllViews()
        if (deviceList.size == 0) {
            val textView = TextView(this@RoomActivity)
            textView.text = "未发现可用设备，请重试"
            listView?.addView(textView)
        } else {
            deviceList.forEach { dev ->
                val clickListener = View.OnClickListener {
                    listView?.visibility = View.VISIBLE
                    DeviceChooseClickListener(dev, this@RoomActivity, listView!!).onClick(it)
                    _changeToPortrait()
                }
                val deviceNameView = TextView(this@RoomActivity).apply {
                    text = dev.device.displayString
                    setOnClickListener(clickListener)
                }
                val imageView = ImageView(this@RoomActivity).apply {
                    setImageResource(R.mipmap.black_screen)
                    setPadding(8, 0, 8, 0)
                }
                val deviceItemLayout = LinearLayout(this@RoomActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    addView(imageView)
                    addView(deviceNameView)
                    setOnClickListener(clickListener)
                }
                listView?.addView(deviceItemLayout)
            }
        }
    }

    private fun showTvScreen() {
        // The sheet is built once, with its web view loading the bundled HTML asset. Later calls
        // only show it again, and the device rows are refreshed every time.
        if (mDlnaDialog != null) {
            mDlnaDialog!!.show()
        } else {
            val dialog = BottomSheetDialog(this)
            dialog.setCancelable(true)

            val view = View.inflate(this, R.layout.dlna_layout, null)
            dialog.setContentView(view)
            dialog.findViewById<WebView>(R.id.web_view)?.loadUrl("file:///android_asset/html/index.html")
            dialog.show()
            mDlnaDialog = dialog
        }
        addTvScreenDeviceList(listDevices)
    }

    // The sheet is built once, on first use: its fixed items send the chosen rate's stream to the TV.
    private val mTvScreenRateSelectBottomDialog: QMUIBottomSheet by lazy(RateSelectDialogFactory(this))

    // Serves the pages straight from mFragmentList, so the page count and order follow that list.
    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }


    }

    // Shared with GiftEffectTimerTask. The gift event handler sets it back to 4 each time an
    // effect is shown.
    internal var mGiftEffectCountDownTime = 0
    private var mGiftEffectTimer: Timer? = null

    // The timer starts when the activity is constructed, not in initView. The counter starts at 4,
    // so layout_gift is hidden about four seconds after creation and every four seconds after that.
    // onDestroy cancels the timer.
    init {
        mGiftEffectCountDownTime = 4
        // Counts down once per second and hides the gift effect when it reaches zero
        mGiftEffectTimer = Timer().apply { schedule(GiftEffectTimerTask(this@RoomActivity), 1000, 1000) }
    }

}
