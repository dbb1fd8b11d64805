package com.obdavex.zhibo.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.GsonUtils
import com.business.UpdateHelper
import com.business.http.resp.TabsBean
import com.common.Constants
import com.common.ExtendClass
import com.common.PrivacyUtil
import com.common.PushSysMsgManagers
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.bean.UserInfoBean
import com.common.event.JumpToScheduleEvent
import com.common.event.LogoutEvent
import com.common.message.connect.FYWebSocketClient
import com.common.message.manage.AdviseNumEvent
import com.common.message.manage.NoticeMsgSocketEvent
import com.obdavex.zhibo.R
import com.obdavex.zhibo.interceptor.TokenReqInterceptor
import com.obdavex.zhibo.ui.main.presenter.MainContract
import com.obdavex.zhibo.ui.main.presenter.MainPresenterImpl
import com.bridalio.ui.room.RoomActivity
import com.tools.BaseActivity
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.tools.tools.ThreadUtils
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.StatusBarUtil
import com.ui.widget.AppDialog
import com.ui.widget.FixedViewPager
import com.ui.widget.floatwindow.FloatWindow
import com.ui.widget.floatwindow.PermissionListener
import com.ui.widget.floatwindow.ViewStateListener
import com.ui.widget.floatwindow.permission.FloatWindowManager
import com.ui.widget.player.PlayerView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList

import kotlin.concurrent.timer

import net.lingala.zip4j.checker.SingleDataChecker

import unnamed.SpUtils

@Route(path = "/app/main")
class MainActivity(override var mLayoutId: Int = R.layout.activity_main) : BaseActivity(), MainContract.View {

  val mPresenterImpl: MainPresenterImpl by lazy {
    MainPresenterImpl(this, this, null)
  }

  private val mAccountInfo: AccountInfo by lazy {
    AccountManager.getLoginAccount(AccountInfo::class.java)
  }

  private val mAutoLogin: Boolean by lazy {
    intent.getBooleanExtra("autoLogin", false)
  }

  private val mFloatTag = Constants.DEFAULT_FLOAT_WINDOW_TAG

  private val mFloatPlayerViewLayout: View by lazy {
    LayoutInflater.from(this).inflate(R.layout.layout_float_playerview, null)
  }

  val mFloatPlayerView: PlayerView by lazy {
    mFloatPlayerViewLayout.findViewById<PlayerView>(R.id.playerview)
  }

  var mUrl: String = ""
  var isRecheckPermission = false

  private val mUpdatePresenterImpl: UpdateHelper by lazy {
    UpdateHelper(this, this, lifecycle())
  }

  override fun onBackPressed() {
    val floatWindow = FloatWindow.get(mFloatTag)
    if (floatWindow != null) {
      FloatWindow.destroy(mFloatTag)
      mFloatPlayerView.release()
    }
    exitApp()
  }

  override fun initView() {
    findViewById<FixedViewPager>(R.id.view_page).offscreenPageLimit = 4
    findViewById<FixedViewPager>(R.id.view_page).setCanScroll(false)
    if (mAutoLogin) {
      TokenReqInterceptor.autoLoginCurrentAccount()
    }
    if (AccountManager.hasLoginAccount()) {
      FYWebSocketClient.setNeedConnect(true)
    }
    initListen()
  }

  private fun initListen() {
    findViewById<RelativeLayout>(R.id.rl_live).setOnClickListener { clickButton(PAGE.LIVE) }
    findViewById<RelativeLayout>(R.id.rl_schedule).setOnClickListener { clickButton(PAGE.SCHEDULE) }
    findViewById<RelativeLayout>(R.id.rl_concern).setOnClickListener { clickButton(PAGE.CONCERN) }
    findViewById<RelativeLayout>(R.id.rl_mine).setOnClickListener { clickButton(PAGE.MINE) }
    findViewById<Button>(R.id.retry_button).setOnClickListener {
      mPresenterImpl.getAllTabsList()
    }
    mFloatPlayerViewLayout.findViewById<ImageView>(R.id.iv_float_player_close).setOnClickListener {
      mFloatPlayerView.stopPlay()
      FloatWindow.destroy(mFloatTag)
    }

    mFloatPlayerViewLayout.setOnClickListener {
      val roomNum = mFloatPlayerView.getTag(R.id.playerview) as String
      if (!TextUtils.isEmpty(roomNum)) {
        ARouter.getInstance().build("/livestream/activity/main")
          .withString("roomNum", roomNum)
          .navigation(this, Constants.RequestCode.REQ_FLOAT_PLAYERVIEW)
      }
      mFloatPlayerView.stopPlay()
      FloatWindow.destroy(mFloatTag)
    }

    EventBus.getFlowable(LogoutEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
      if (ActivityUtils.getActivityList().contains(this@MainActivity)) {
        FragmentUtils.removeAll(supportFragmentManager)
        mPresenterImpl.getAllTabsList()
        if (!TextUtils.isEmpty(event.tip)) {
          AppDialog.show(this@MainActivity) {
            positiveButton(text = this@MainActivity.getString(R.string.confirm)) { dismiss() }
            title(text = this@MainActivity.getString(R.string.forced_offline))
            message(text = event.tip)
          }
        }
        checkRedDot()
      }
    }

    EventBus.getFlowable(NoticeMsgSocketEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
      checkRedDot()
    }

    EventBus.getFlowable(JumpToScheduleEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
      clickButton(PAGE.SCHEDULE)
    }

    EventBus.getFlowable(AdviseNumEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
      checkRedDot()
    }
  }

  override fun initData() {
    SingleDataChecker.checkActive(false)
    mPresenterImpl.getAllTabsList()

  }

  private fun clickButton(page: PAGE): Int {
    // 初始化
    findViewById<ImageView>(R.id.iv_live).setImageResource(R.mipmap.live_off)
    findViewById<ImageView>(R.id.iv_schedule).setImageResource(R.mipmap.schedule_off)
    findViewById<ImageView>(R.id.iv_concern).setImageResource(R.mipmap.attention_off)
    findViewById<ImageView>(R.id.iv_mine).setImageResource(R.mipmap.mine_off)

    findViewById<TextView>(R.id.tv_live).setTextColor(ContextCompat.getColor(this, R.color.bcc1cf))
    findViewById<TextView>(R.id.tv_schedule).setTextColor(ContextCompat.getColor(this, R.color.bcc1cf))
    findViewById<TextView>(R.id.tv_concern).setTextColor(ContextCompat.getColor(this, R.color.bcc1cf))
    findViewById<TextView>(R.id.tv_mine).setTextColor(ContextCompat.getColor(this, R.color.bcc1cf))

    var index = 3
    when (page) {
      PAGE.LIVE -> {
        findViewById<TextView>(R.id.tv_live).setTextColor(ContextCompat.getColor(this, R.color.c031326))
        findViewById<ImageView>(R.id.iv_live).setImageResource(R.mipmap.live_on)
        StatusBarUtil.justMDarkMode(this, false)
        index = 0
      }
      PAGE.SCHEDULE -> {
        findViewById<TextView>(R.id.tv_schedule).setTextColor(ContextCompat.getColor(this, R.color.c031326))
        findViewById<ImageView>(R.id.iv_schedule).setImageResource(R.mipmap.schedule_on)
        StatusBarUtil.justMDarkMode(this, false)
        index = 1
      }
      PAGE.CONCERN -> {
        findViewById<TextView>(R.id.tv_concern).setTextColor(ContextCompat.getColor(this, R.color.c031326))
        findViewById<ImageView>(R.id.iv_concern).setImageResource(R.mipmap.attention_on)
        StatusBarUtil.justMDarkMode(this, false)
        index = 2
      }
      PAGE.MINE -> {
        findViewById<TextView>(R.id.tv_mine).setTextColor(ContextCompat.getColor(this, R.color.c031326))
        findViewById<ImageView>(R.id.iv_mine).setImageResource(R.mipmap.mine_on)
        StatusBarUtil.justMDarkMode(this, true)
      }
    }
    findViewById<FixedViewPager>(R.id.view_page).setCurrentItem(index, false)
    return index
  }

  override fun showErrMsg(str: String?) {
    ExtendClass.toast(this, str)
    findViewById<Button>(R.id.retry_button).visibility = View.VISIBLE
  }

  override fun showFragment(tabsBean: TabsBean) {
    findViewById<Button>(R.id.retry_button).visibility = View.GONE
    initFragment(tabsBean)
  }

  override fun autoLoginSuccess(userInfoBean: UserInfoBean) {
  }

  override fun showData(data: Any?, type: Int) {
  }

  override fun showEmpty() {
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == Constants.RequestCode.REQ_FLOAT_PLAYERVIEW && resultCode == Activity.RESULT_OK) {
      val url = data?.getStringExtra("url")
      val roomNum = data?.getStringExtra("roomNum")
      if (url != null && !TextUtils.isEmpty(roomNum)) {
        if (PrivacyUtil.getSmallWindows(mAccountInfo)) {
          mFloatPlayerView.setTag(R.id.playerview, roomNum)
          mUrl = url
          initFloatWindow(true)
        }
      } else if (FloatWindow.get(mFloatTag) != null) {
        mFloatPlayerView.stopPlay()
        mFloatPlayerView.visibility = View.GONE
        FloatWindow.destroy(mFloatTag)
      }
    }
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    checkRedDot()
    if (isRecheckPermission && !FloatWindowManager.isShowingDialog()) {
      Handler().postDelayed({
        initFloatWindow(false)
      }, 3000)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    mUpdatePresenterImpl.cancel()
    mFloatPlayerView.stopPlay()
    mFloatPlayerView.release()
    if (FloatWindow.get(mFloatTag) != null) {
      FloatWindow.destroy(mFloatTag)
    }
  }

  enum class PAGE {
    LIVE, SCHEDULE, CONCERN, MINE
  }

  fun checkRedDot() {
    if (AccountManager.hasLoginAccount() &&
        (PushSysMsgManagers.isHaveUnReadMsg() || PushSysMsgManagers.isHaveUnreadAdvise())) {
      findViewById<TextView>(R.id.tv_mine_count).visibility = View.VISIBLE
    } else {
      findViewById<TextView>(R.id.tv_mine_count).visibility = View.GONE
    }
  }

  private inner class ViewPagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var mFragments: List<Fragment>? = null
    override fun getCount(): Int {
      return mFragments?.size ?: 0
    }

    internal fun setData(fragments: List<Fragment>?) {
      mFragments = if (fragments == null) ArrayList() else ArrayList(fragments)
      notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
      return mFragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence {
      return ""
    }
  }

  private fun initFragment(tabsBean: TabsBean) {
    val localTabsBean = GsonUtils.fromJson<TabsBean?>(SpUtils.getTabs(), TabsBean::class.java)
    var tabs = tabsBean
    if (localTabsBean != null && localTabsBean.toString() == tabsBean.toString()) {
      // unchanged: reuse the cached tabs
      tabs = localTabsBean
    } else {
      SpUtils.saveTabs(GsonUtils.toJson(tabsBean).toString())
    }
    val mFragments: Array<BaseFragment?> = arrayOfNulls(4)
    mFragments[0] = ARouter.getInstance().build("/bus/live")
        .withSerializable("tabsBean", tabs)
        .navigation() as BaseFragment

    mFragments[1] = ARouter.getInstance().build("/bus/schedule")
        .withSerializable("tabsBean", tabs)
        .navigation() as BaseFragment

    mFragments[2] = ARouter.getInstance().build("/bus/concern")
        .navigation() as BaseFragment

    mFragments[3] = ARouter.getInstance().build("/bus/mine")
        .navigation() as BaseFragment

    val fragments = mFragments.filterNotNull()
    val adapter = ViewPagerAdapter(supportFragmentManager)
    adapter.setData(fragments)
    findViewById<FixedViewPager>(R.id.view_page).adapter = adapter
    clickButton(PAGE.LIVE)
  }

  /**
   * 初始化悬浮窗
   */
  private fun initFloatWindow(isAutoApplyPermission: Boolean) {
    if (FloatWindow.get(mFloatTag) != null) {
      FloatWindow.destroy(mFloatTag)
    }
    FloatWindow.with(applicationContext)
        .setTag(mFloatTag)
        .setView(mFloatPlayerViewLayout)
        .setWidth(ConvertUtils.dp2px(230f))
        .setHeight(ConvertUtils.dp2px(130f))
        .setFilter(false, RoomActivity::class.java)
        .setViewStateListener(object : ViewStateListener {
          override fun onPositionUpdate(x: Int, y: Int) {

          }

          override fun onShow() {

          }

          override fun onHide() {
            mFloatPlayerView.stopPlay()
          }

          override fun onDismiss() {
            mFloatPlayerView.stopPlay()
          }

          override fun onMoveAnimStart() {

          }

          override fun onMoveAnimEnd() {
          }

          override fun onBackToDesktop() {
          }
        })
        .setDesktopShow(true)
        .build()

    val win = FloatWindow.get(mFloatTag)
    if (win != null) {
      FloatWindowManager.getInstance().checkOfApplyFloatWindow(this, object : PermissionListener {
        override fun onSuccess() {
          with(mFloatPlayerView) {
            initialize(window)
            visibility = View.INVISIBLE
            setOnOffMiniMode(true)
            startPlay(mUrl, " --- ")
          }
          var floatWindow = FloatWindow.get(mFloatTag)
          floatWindow.show()
          // poll until playback starts, then reveal the player and stop polling; a window closed
          // or destroyed meanwhile stops it too
          timer(period = 1000) {
            ThreadUtils.runOnUIThread {
              if (FloatWindow.get(mFloatTag) == null) {
                cancel()
              } else if (mFloatPlayerView.isPlaying() && FloatWindow.get(mFloatTag).isShowing()) {
                mFloatPlayerView.visibility = View.VISIBLE
                cancel()
              }
            }
          }
          isRecheckPermission = false
        }

        override fun onFail() {
          FloatWindow.destroy(mFloatTag)
          if (isAutoApplyPermission) {
            FloatWindowManager.getInstance().applyPermission(this@MainActivity)
          }
          isRecheckPermission = isAutoApplyPermission
        }
      })
    }
  }
}
