/*
 * Wraps an AliPlayer that renders a live stream onto a SurfaceView, lays scrolling danmaku over
 * it, and hosts separate portrait and landscape control overlays that share the same playback,
 * danmaku and lock state. A host must call initialize with its Window first: that sets up the
 * danmaku view, creates the player, wires the surface and binds every control listener, and
 * startPlay() throws until it has run. The player's state callback drives the loading, refresh and
 * lock-icon visibility, while touches go through one GestureDetector that toggles the controls and
 * turns vertical drags into brightness or volume changes. A one-second Timer started at
 * construction hides the controls after idle time, and release stops the player, the danmaku view
 * and that timer. Control clicks are forwarded to an OnChildViewClickListener set by the host.
 */
package com.ui.widget.player

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.library.R
import com.ui.widget.input.InputWithEmojiView
import com.ui.widget.player.danmaku.controller.DrawHandler
import com.ui.widget.player.danmaku.controller.IDanmakuView
import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku
import com.ui.widget.player.danmaku.danmaku.model.DanmakuTimer
import com.ui.widget.player.danmaku.danmaku.model.IDanmakus
import com.ui.widget.player.danmaku.danmaku.model.IDisplayer
import com.ui.widget.player.danmaku.danmaku.model.android.DanmakuContext
import com.ui.widget.player.danmaku.danmaku.model.android.Danmakus
import com.ui.widget.player.danmaku.danmaku.parser.BaseDanmakuParser
import com.ui.widget.player.danmaku.ui.widget.DanmakuView
import com.ui.widget.recyclerview.AppRecyclerView

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own brightness and audio listener, so the gesture code calls these interface methods
 * on this same object; the JvmOverloads constructor lets the view be inflated from XML with the
 * two-argument form.
 */
class PlayerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), OnBrightnessChangeListener, OnAudioChangeListener {
    /**
     * Portrait and landscape overlays both live in the inflated layout; only one is shown at a
     * time, but most setters update both so switching orientation shows consistent text and icons.
     */
    private val mLandControlLayout by lazy {
        mView.findViewById<View>(R.id.control_view_landscape)
    }
    private val mPorControlLayout by lazy {
        mView.findViewById<View>(R.id.control_view_poritrait)
    }
    /**
     * Landscape text-entry bar; shown while the input field has focus and hidden again by the
     * auto-dismiss timer or hideLandInput.
     */
    private val mLandInputLayout by lazy {
        mView.findViewById<RelativeLayout>(R.id.layout_landscape_input)
    }
    //屏幕默认高度
    private val mDefaultHeight = ConvertUtils.dp2px(210f)
    //屏幕默认宽度
    private val mDefaultWidth = ScreenUtils.getScreenWidth()
    /**
     * Set by setOffWork and cleared by setOnWork; while true, player state changes only hide the
     * loading layout and lock icon instead of showing loading or refresh prompts.
     */
    private var isOffWork = false
    /**
     * Guards the one-time setup in initialize and is checked by startPlay and stopPlay; it becomes
     * true at the end of the first initialize call.
     */
    private var isInitialize = false
    /**
     * User-facing play toggle flipped by the play/pause buttons and read by rotate for the icon;
     * isPlaying() combines it with the player status, since this flag alone does not follow the
     * player.
     */
    private var isPlaying = true
    //是否显示弹幕 默认显示
    private var isShowDanmu = true
    /**
     * While true, touches neither toggle the controls nor change brightness or volume, and the
     * auto-dismiss timer leaves the control parts alone after closing the input bar.
     */
    private var isLockScreen = false
    /**
     * Inflating with this view as root attaches the layout as children here, and every other lazy
     * view lookup goes through it, so the first access to any of them triggers the inflate.
     */
    private val mView by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_playerview, this)
    }
    /**
     * Bottom and top parts of whichever overlay matches the current orientation; re-resolved in
     * initControlView and onConfigurationChanged, toggled together by taps and hidden by the
     * timer.
     */
    private var mControlView: View? = null
    private var mTopView: View? = null
    /**
     * Both point at this view; the gesture handler calls through them rather than through this
     * directly.
     */
    private val mBrightnessChangeListener = this
    private val mAudioChangeListener = this
    //音量最最大值
    private val maxVolume by lazy {
        // Read once on first use; onAudioChange scales the swipe fraction by it and converts the
        // result back to a percentage.
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }
    //原始音量
    private var oldVolume = 0
    /**
     * Scroll threshold: a scroll step counts as vertical when its horizontal distance exceeds its
     * vertical distance by at most this many pixels.
     */
    private val offsetX = 1
    /**
     * Set to the landscape head image in initControlLayoutListener, so setHeadIcon does nothing
     * before initialize.
     */
    private var mHeadImageView: SimpleDraweeView? = null
    private val mFloatView by lazy {
        mView.findViewById<BNAFloatView>(R.id.float_view)
    }
    private val audioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    /**
     * Fetched from the window on first access, which needs initialize to have set mActivityWindow;
     * both brightness callbacks check the window for null before touching it.
     */
    private val mActivityLayoutParams by lazy {
        mActivityWindow!!.attributes
    }
    //亮度指
    private var mBrightness = -1f
    /**
     * The activity window supplied to initialize; its brightness attribute is what the brightness
     * swipe changes.
     */
    private var mActivityWindow: Window? = null
    /**
     * Maximum number of scrolling lines and the overlap flag copied into the two maps below by
     * initialize.
     */
    private var mMaxLines = 5
    private var mCanOverlapping = false
    /**
     * Keyed by danmaku type; handed to the danmaku context during the first initialize as line
     * limits and overlap settings.
     */
    private val maxLinesPairHashMap = HashMap<Int, Int>()
    private val overlappingEnablePair = HashMap<Int, Boolean>()

    /**
     * Parser whose parse returns an empty collection, so the danmaku view starts with nothing and
     * only addDanmuText adds items.
     */
    private val mParser by lazy {
        PlayerViewParser()
    }
    /**
     * Single configuration shared by the danmaku view and by addDanmuText, whose danmaku factory
     * comes from it.
     */
    private val mDanmuContext by lazy {
        DanmakuContext.create()
    }
    private val mDanmuView by lazy {
        mView.findViewById<DanmakuView>(R.id.danmuView)
    }
    private val mSurfaceView by lazy {
        mView.findViewById<SurfaceView>(R.id.surfaceview)
    }
    /**
     * Created in the first initialize; startPlay(url, title) does nothing while it is null.
     */
    private var aliPlayer: AliPlayer? = null
    /**
     * Last state reported by the player's listener, starting at -1; the inline notes mark 0 as
     * idle, 3 started, 4 paused and 7 error, and release resets it to 0.
     */
    private var aliPlayerStatus = -1 //AliyunPlayer当前播放状态
    /**
     * Stream address and title kept so startPlay() can rebuild the source after a stop; set only
     * by startPlay(url, title).
     */
    private var mLiveStreamUrl = ""
    private var mLiveTitle = ""
    //当前播放速率
    private var mPlayingRate = Rate.Low
    //自动消失秒数
    private var mAutoDismissInterval = 5
    //控制布局的点击事件
    private var mChildViewClickListener: OnChildViewClickListener? = null
    /**
     * Landscape lock button; onDown shows and hides it in landscape and always hides it in
     * portrait.
     */
    private var mLockView: View? = null
    /**
     * Starts ticking at construction, every 1000 ms with no initial delay. From 5 it counts down
     * one per tick, so the first hide happens on the sixth tick (about 5 s in), and then every 6 s
     * after the reset to 5. release cancels it.
     */
    private var mAutoDismissHandler: Timer? = object : Timer() {}.apply {
        schedule(object : TimerTask() {
            override fun run() {
                //手指不触碰屏幕会倒计时 秒数归0
                if (mAutoDismissInterval > 0) {
                    // Seconds left before hiding; onDown resets this to 5 so a touch restarts the
                    // wait.
                    mAutoDismissInterval--
                } else {
                    // Reset before posting so the next hide is a full cycle later even if the post
                    // is dropped because the view has no handler.
                    mAutoDismissInterval = 5
                    // Views are changed on the main thread, not on the timer's.
                    handler?.post {
                    // In landscape an open input bar is closed first and the landscape controls
                    // are shown again, unless the screen is locked, in which case the post ends
                    // here and the control parts stay as they are.
                    if (ScreenUtils.isLandscape()) {
                        if (mLandInputLayout.visibility == View.VISIBLE) {
                            mLandInputLayout.visibility = View.GONE
                            if (isLockScreen) {
                                return@post
                            }
                            mLandControlLayout.visibility = View.VISIBLE
                        }
                    }
                    // Hides both parts; if they are already hidden nothing changes, so a later tap
                    // in onDown makes them visible again.
                    if (mControlView?.visibility == View.VISIBLE) {
                        mControlView?.visibility = View.GONE
                    }
                    if (mTopView?.visibility == View.VISIBLE) {
                        mTopView?.visibility = View.GONE
                    }
                    }
                }
            }
        }, 0, 1000)
    };


    //设置声明周期 必须调用
    fun initialize(window: Window) {
        // Stores the window for brightness changes and refreshes the two danmaku maps on every
        // call, while the rest of the setup below runs only on the first call.
        mActivityWindow = window
        maxLinesPairHashMap[BaseDanmaku.TYPE_SCROLL_RL] = mMaxLines
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = mCanOverlapping
        overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = mCanOverlapping

        if (!isInitialize) {
            // Stroke outline of width 3, no merging of repeated text, faster scrolling and larger
            // text than the base factors, the line and overlap maps above, and a margin of 40
            // which rotate later switches between 40 and 20.
            mDanmuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f)
                    .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                    .setMaximumLines(maxLinesPairHashMap)
                    .preventOverlapping(overlappingEnablePair)
                    .setDanmakuMargin(40)

            mDanmuView.setCallback(object : DrawHandler.Callback {
                // Drawing begins only after the view reports it is prepared; until then
                // addDanmuText drops messages because isPrepared is false.
                override fun prepared() {
                    mDanmuView.start()
                }

                override fun updateTimer(timer: DanmakuTimer) {

                }

                override fun danmakuShown(danmaku: BaseDanmaku) {

                }

                override fun drawingFinished() {

                }

            })
            // Preparing with the empty parser and the shared context is what eventually fires the
            // prepared callback above.
            mDanmuView.prepare(mParser, mDanmuContext)
            mDanmuView.enableDanmakuDrawingCache(false)

            // The player is created at most once per view; later initialize calls skip this even
            // after release.
            if (aliPlayer == null) {
                aliPlayer = AliPlayerFactory.createAliPlayer(context.applicationContext).apply {
                    // The player's config is read, its referrer changed and the config set back on
                    // the player.
                    val config = config
                    config.mReferrer = "yuyan.live"
                    this.config = config
                    enableLog(true)
                    mirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE
                    //旋转 0
                    rotateMode = IPlayer.RotateMode.ROTATE_0
                    //宽高比
                    scaleMode = IPlayer.ScaleMode.SCALE_TO_FILL
                    // Each new state is stored before the UI is updated, so isPlaying(), stopPlay,
                    // onPause, onResume and changeRate see the latest value.
                    setOnStateChangedListener(object : IPlayer.OnStateChangedListener {
                        override fun onStateChanged(newState: Int) {
                            aliPlayerStatus = newState
                            // When off work, every state only hides the loading overlay and the
                            // lock icon, keeping the off-work layout free of loading or refresh
                            // prompts.
                            if (!isOffWork) {
                                when (aliPlayerStatus) {
                                    // idle / initialized / prepared
                                    0, 1, 2 -> {
                                        // Before playback begins the loading animation shows and
                                        // any leftover refresh prompt is removed.
                                        showLoadingLayout()
                                        hideRefreshLayout()
                                    }
                                    // unknown / error
                                    -1, 7 -> {
                                        // Unknown or error shows the refresh prompt with its retry
                                        // button and hides the lock button.
                                        showRefreshLayout()
                                        mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).visibility = View.GONE
                                    }
                                    else -> {
                                        // Any other state, such as started or paused, hides
                                        // loading and offers the lock button.
                                        hideLoadingLayout()
                                        mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).visibility = View.VISIBLE
                                    }
                                }
                            } else {
                                hideLoadingLayout()
                                mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).visibility = View.GONE
                            }
                        }
                    })
                }

                mSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                        // Lets the player redraw its current frame into the resized surface.
                        aliPlayer!!.redraw()
                    }

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                        // Detaches the player from the surface before it goes away, for example
                        // when the activity goes to the background.
                        aliPlayer!!.setDisplay(null)

                    }

                    override fun surfaceCreated(holder: SurfaceHolder) {
                        // A surface created again later, such as after returning to the
                        // foreground, is attached anew and redrawn.
                        aliPlayer!!.setDisplay(holder)
                        aliPlayer!!.redraw()
                    }

                })
                // Attaches the holder right away as well as through the callback.
                aliPlayer!!.setDisplay(mSurfaceView.holder)
            }
            // The off-work layout starts hidden; its back arrow is forwarded to the host's back
            // handler.
            mView.findViewById<LinearLayout>(R.id.layout_offwork).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.iv_offwork_back).setOnClickListener {
                mChildViewClickListener?.back()
            }
            //设置loading动画
            val loadingView = mView.findViewById<SimpleDraweeView>(R.id.iv_loading)
            // Builds a local resource URI from the drawable id so Fresco can load and auto-play
            // the animated loading image.
            val uri = Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(R.drawable.playerview_loading.toString())
                    .build()
            val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build()
            loadingView.controller = controller
            // Runs after the views above exist; it installs the touch handling and all control
            // click listeners.
            initControlView()
        }
        // Set after the block so a second call skips the one-time setup.
        isInitialize = true
    }

    /**
     * Queues one scrolling danmaku with fixed white styling; nothing happens before the danmaku
     * view is prepared or when the factory returns null.
     */
    fun addDanmuText(msg: String) {
        if (!mDanmuView.isPrepared) {
            return
        }
        val danmaku = mDanmuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mDanmuContext) ?: return
        danmaku.text = msg
        danmaku.padding = 5 // 在背景绘制模式下增加padding
        danmaku.priority = 0
        danmaku.isLive = false
        // Scheduling 1200 ms after the current danmaku time gives the item a short lead before it
        // appears.
        danmaku.time = mDanmuView.currentTime + 1200 //保证在当前时间下方显示
        // Text size scales with the displayer's density: at density 3.0 it is 16 × 2.4 = 38.4, and
        // at density 2.0 it is 16 × 1.4 = 22.4.
        danmaku.textSize = 16f * (mParser.displayer.density - 0.6f)
        danmaku.textColor = Color.WHITE
        danmaku.textShadowColor = 0 // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        danmaku.borderColor = Color.TRANSPARENT
        mDanmuView.addDanmaku(danmaku)
    }

    /**
     * Hides or shows the danmaku layer without touching isShowDanmu, so the danmaku button icons
     * are left as they are.
     */
    fun hideDanmu() {
        mDanmuView.hide()
    }

    fun showDanmu() {
        mDanmuView.show()
    }

    /**
     * 开始播放直播流
     */
    fun startPlay() {
        // Preconditions in order: a stream address set earlier by startPlay(url, title), a
        // completed initialize, and a player not in error; each failure throws a plain Exception,
        // so callers such as the play button must meet them.
        if (mLiveStreamUrl.isEmpty()) {
            throw Exception("AliyunPlayer 缺少url")
        }
        if (!isInitialize) {
            throw Exception("尚未initialize")
        }
        // error
        if (aliPlayerStatus == 7) {
            throw Exception("AliyunPlayer error")
        }
        // The source is rebuilt from the stored address and title; with auto-play on, prepare
        // leads straight into playback without a separate start call.
        val source = UrlSource()
        source.uri = mLiveStreamUrl
        source.title = mLiveTitle
        //自动播放
        aliPlayer?.isAutoPlay = true
        aliPlayer?.setDataSource(source)
        aliPlayer?.prepare()
        // Only switches both play buttons to the pause icon; the player state listener handles the
        // loading overlay.
        _startPlayer()
    }

    /**
     * Switches to a new stream; nothing happens before initialize has created the player, and
     * unlike startPlay() it makes no precondition checks and leaves the play button icons alone.
     */
    fun startPlay(liveStreamUrl: String, liveStreamTitle: String) {
        if (aliPlayer != null) {
            // A previous stream exists only if an address was stored before; the stop then runs
            // when the view is initialized or the player reports idle.
            if (mLiveStreamUrl.isNotEmpty()) {
                // idle
                if (isInitialize || aliPlayerStatus == 0) {
                    aliPlayer!!.stop()
                }
            }
            // The new address and title replace the old ones before the source is built, so later
            // startPlay() calls reuse them.
            mLiveStreamUrl = liveStreamUrl
            mLiveTitle = liveStreamTitle
            val source = UrlSource()
            source.uri = mLiveStreamUrl
            source.title = mLiveTitle
            //自动播放
            aliPlayer?.isAutoPlay = true
            aliPlayer?.setDataSource(source)
            aliPlayer?.prepare()
        }
    }

    /**
     * 停止播放直播流
     */
    fun stopPlay() {
        // Stops only after initialize and when the player is not idle, so a second call, or one
        // after release, leaves the player and icons untouched.
        if (isInitialize) {
            // idle
            if (aliPlayerStatus != 0) {
                aliPlayer?.stop()
                _stopPlayer()
            }
        }
    }

    /**
     * 手动设置视频旋转
     */
    fun rotate(rotateCode: Int) {
        // Logs the current screen size at error level on every call.
        Log.e(this@PlayerView.javaClass.simpleName, "h ${ScreenUtils.getScreenHeight()} w ${ScreenUtils.getScreenWidth()}")
        // 0 means landscape and 1 portrait; any other code changes nothing.
        if (rotateCode == 0 || rotateCode == 1) {
            if (rotateCode == 0) {
                mDanmuView.config?.setDanmakuMargin(40)
                mPorControlLayout.visibility = View.GONE
                mLandControlLayout.visibility = View.VISIBLE
                // In landscape the view's height becomes the screen width read when the view was
                // built, not the current screen size.
                val layoutParams = layoutParams
                layoutParams.height = mDefaultWidth
                this.layoutParams = layoutParams
            } else {
                mDanmuView.config?.setDanmakuMargin(20)
                mLandControlLayout.visibility = View.GONE
                mPorControlLayout.visibility = View.VISIBLE
                val layoutParams = layoutParams
                // Portrait returns to the fixed 210 dp height.
                layoutParams.height = mDefaultHeight
                this.layoutParams = layoutParams
            }
            // Both overlays get their play and danmaku icons resynced from isPlaying and
            // isShowDanmu, since only one overlay was visible when those flags last changed.
            if (isPlaying) {
                mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
                mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
            } else {
                mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_start)
                mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_start)
            }
            if (isShowDanmu) {
                mPorControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setImageResource(R.drawable.ic_danmu_on)
                mLandControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setImageResource(R.drawable.ic_danmu_on)
            } else {
                mPorControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setImageResource(R.drawable.ic_danmu_off)
                mLandControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setImageResource(R.drawable.ic_danmu_off)
            }
        }
    }

    /**
     * Pauses danmaku drawing when prepared and pauses the player only when it is in the started
     * state.
     */
    fun onPause() {
        if (mDanmuView.isPrepared) {
            mDanmuView.pause()
        }
        // started
        if (aliPlayerStatus == 3) {
            aliPlayer?.pause()
        }
    }

    /**
     * Mirror of onPause: danmaku resumes only if prepared and paused, and the player restarts only
     * from the paused state, so a stream stopped by the user stays stopped.
     */
    fun onResume() {
        if (mDanmuView.isPrepared && mDanmuView.isPaused) {
            mDanmuView.resume()
        }
        // paused
        if (aliPlayerStatus == 4) {
            aliPlayer?.start()
        }
    }

    /**
     * 释放播放器 使用播放器prepare则播放器状态为Idle
     */
    fun release() {
        // Releases the player, the danmaku view and the auto-dismiss timer; the player reference
        // is kept, so initialize will not build a new one.
        aliPlayer?.release()
        mDanmuView.release()
        mAutoDismissHandler?.cancel()
        // Marking the status idle makes later stopPlay and changeRate calls skip the released
        // player.
        aliPlayerStatus = 0
    }

    /**
     * 根据bang 切换清晰度 高清和超清
     */
    fun changeRate(type: Rate) {
        // Switching needs a player that has left idle and is in neither error nor unknown state;
        // otherwise nothing changes, not even the label.
        if (aliPlayer != null) {
            // not idle, error or unknown
            if (aliPlayerStatus != 0 && aliPlayerStatus != 7 && aliPlayerStatus != -1) {
                val mediaInfo = aliPlayer!!.mediaInfo
                val trackInfos = mediaInfo.trackInfos
                when (type) {
                    Rate.Low -> {
                        // Low always picks track index 0.
                        aliPlayer!!.selectTrack(0)
                    }
                    Rate.High -> {
                        // High picks the last track: with three tracks it selects index 2, and
                        // with none it falls back to index 0.
                        aliPlayer!!.selectTrack(if (trackInfos.size > 0) trackInfos.size - 1 else 0)
                    }
                }
                // Labels are updated only after a track was selected.
                changeRateText(type)
            }
        }
    }

    /**
     * 状态改变后修改文字
     */
    fun changeRateText(type: Rate) {
        // Updates the rate labels on the TV-screen bar and both overlays, and highlights the
        // chosen option in both popups with the outlined style while clearing the other.
        when (type) {
            Rate.Low -> {
                mView.findViewById<TextView>(R.id.tv_tvscreen_rate).text = context.getString(R.string.normal_rate)
                mPorControlLayout.findViewById<TextView>(R.id.tv_rate).text = context.getString(R.string.normal_rate)
                mLandControlLayout.findViewById<TextView>(R.id.tv_rate).text = context.getString(R.string.normal_rate)

                mPorControlLayout.findViewById<TextView>(R.id.tv_rate_low).apply {
                    setTextColor(resources.getColor(R.color.ffc71c))
                    background = resources.getDrawable(R.drawable.shape_rectangle_corners_stroke_ffc71c_1)
                }
                mPorControlLayout.findViewById<TextView>(R.id.tv_rate_high).apply {
                    setTextColor(resources.getColor(android.R.color.white))
                    background = null
                }

                mLandControlLayout.findViewById<TextView>(R.id.tv_rate_low).apply {
                    setTextColor(resources.getColor(R.color.ffc71c))
                    background = resources.getDrawable(R.drawable.shape_rectangle_corners_stroke_ffc71c_1)
                }

                mLandControlLayout.findViewById<TextView>(R.id.tv_rate_high).apply {
                    setTextColor(resources.getColor(android.R.color.white))
                    background = null
                }
            }
            Rate.High -> {
                mView.findViewById<TextView>(R.id.tv_tvscreen_rate).text = context.getString(R.string.high_rate)
                mPorControlLayout.findViewById<TextView>(R.id.tv_rate).text = context.getString(R.string.high_rate)
                mLandControlLayout.findViewById<TextView>(R.id.tv_rate).text = context.getString(R.string.high_rate)

                mPorControlLayout.findViewById<TextView>(R.id.tv_rate_high).apply {
                    setTextColor(resources.getColor(R.color.ffc71c))
                    background = resources.getDrawable(R.drawable.shape_rectangle_corners_stroke_ffc71c_1)
                }
                mPorControlLayout.findViewById<TextView>(R.id.tv_rate_low).apply {
                    setTextColor(resources.getColor(android.R.color.white))
                    background = null
                }
                mLandControlLayout.findViewById<TextView>(R.id.tv_rate_high).apply {
                    setTextColor(resources.getColor(R.color.ffc71c))
                    background = resources.getDrawable(R.drawable.shape_rectangle_corners_stroke_ffc71c_1)
                }
                mLandControlLayout.findViewById<TextView>(R.id.tv_rate_low).apply {
                    setTextColor(resources.getColor(android.R.color.white))
                    background = null
                }
            }
        }
        // Also shows the pause icon on both play buttons and records the rate, which the rate
        // popup reads to decide whether a click is a change.
        mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
        mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
        mPlayingRate = type
    }

    /**
     * Landscape-only header name.
     */
    fun setHeadName(name: String?) {
        mLandControlLayout.findViewById<TextView>(R.id.tv_name).text = name
    }

    /**
     * Has no effect before initialize, because the head image view is found in
     * initControlLayoutListener.
     */
    fun setHeadIcon(url: String?) {
        mHeadImageView?.setImageURI(url)
    }

    fun setRoomName(name: String) {
        mPorControlLayout.findViewById<TextView>(R.id.tv_room_name).text = name
        mLandControlLayout.findViewById<TextView>(R.id.tv_room_name).text = name
    }

    /**
     * Changes only the landscape follow button's text and background; the click itself is
     * forwarded to the host through followOrUnfollow.
     */
    fun setFollowOrUnFollow(isFollow: Boolean) {
        val follow = mLandControlLayout.findViewById<TextView>(R.id.tv_follow)
        if (isFollow) {
            follow.text = context.getString(R.string.has_follow)
            follow.setBackgroundResource(R.drawable.shape_rectangle_corners_e7e7e7_4)
        } else {
            follow.text = context.getString(R.string.follow)
            follow.setBackgroundResource(R.drawable.shape_rectangle_corners_ffb600_4)
        }
    }

    /**
     * Portrait-only viewer count, drawn with the bold font set in initControlLayoutListener.
     */
    fun setViewNum(viewNum: String) {
        mPorControlLayout.findViewById<TextView>(R.id.tv_viewnum).text = viewNum
    }

    /**
     * Reveals the copy buttons in both overlays; nothing here hides them again.
     */
    fun visibleCopy() {
        mLandControlLayout.findViewById<TextView>(R.id.tv_copy).visibility = View.VISIBLE
        mPorControlLayout.findViewById<TextView>(R.id.tv_copy).visibility = View.VISIBLE
    }

    fun setTvScreenDeviceName(name: String) {
        mView.findViewById<TextView>(R.id.tv_tvscreen_devicename).text = name
    }

    //设置弹幕的点击事件
    fun setOnDanmuClickListener(listener: IDanmakuView.OnDanmakuClickListener) {
        // Clicks on danmaku go straight to the danmaku view's listener.
        mDanmuView.setOnDanmakuClickListener(listener)
    }

    //响应控制布局的点击事件
    fun setOnChildViewClickListener(listener: OnChildViewClickListener) {
        // Control clicks go through this listener; with none set they are ignored, apart from
        // local toggles such as danmaku, lock and popups.
        mChildViewClickListener = listener
    }

    /**
     * While true, the touch listeners pass touches through and onDown does nothing.
     */
    private var isMiniMode = false

    /**
     * Turning mini mode on hides both overlays and the off-work layout and clears and releases the
     * danmaku view; turning it off only clears the flag and restores nothing.
     */
    fun setOnOffMiniMode(isMiniMode: Boolean) {
        this.isMiniMode = isMiniMode
        if (isMiniMode) {
            //隐藏控制布局
            mPorControlLayout.visibility = View.GONE
            mLandControlLayout.visibility = View.GONE
            //隐藏下班布局
            mView.findViewById<LinearLayout>(R.id.layout_offwork).visibility = View.GONE
            mDanmuView.clear()
            mDanmuView.release()
        }
    }

    /**
     * Only clears the flag; the off-work layout and controls stay as they are until other calls
     * change them.
     */
    fun setOnWork() {
        isOffWork = false
    }

    fun setOffWork() {
        isOffWork = true
        // Playback is stopped first, then the controls give way to the off-work layout.
        stopPlay()
        //隐藏控制界面
        mPorControlLayout.visibility = View.GONE
        mLandControlLayout.visibility = View.GONE
        //显示下班界面
        mView.findViewById<LinearLayout>(R.id.layout_offwork).visibility = View.VISIBLE
    }

    /**
     * The adapter is stored as the recycler view's tag, so only the first adapter passed in is
     * installed and later calls are ignored.
     */
    fun setOffWorkRecommendAdapter(adapter: BaseQuickAdapter<*, BaseViewHolder>) {
        val recyclerView = mView.findViewById<AppRecyclerView>(R.id.recyclerview)
        if (recyclerView.getTag(R.id.recyclerview) == null) {
            recyclerView.initSingleTypeRecycleView(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), adapter, false)
            recyclerView.refreshController().setEnableLoadMore(false)
            recyclerView.refreshController().setEnablePullToRefresh(false)
            recyclerView.setTag(R.id.recyclerview, adapter)
        }
    }

    /**
     * Address last given to startPlay(url, title), or an empty string if none.
     */
    fun getStreamingUrl(): String {
        return mLiveStreamUrl
    }

    /**
     * True only if the user has not paused through the play button and the player reports the
     * started state.
     */
    fun isPlaying(): Boolean {
        // started
        return isPlaying && aliPlayerStatus == 3
    }

    /**
     * True only in landscape with the input bar visible.
     */
    fun isLandInputing(): Boolean {
        if (ScreenUtils.isLandscape() && mLandInputLayout.visibility == View.VISIBLE) {
            return true
        }
        return false
    }

    fun isLockScreen(): Boolean {
        return isLockScreen
    }

    fun isInitialize(): Boolean {
        return isInitialize
    }

    /**
     * 显示内容透传布局
     */
    fun showTvScreenLayout() {
        // Shows or hides the TV-screen bar, whose choose, rate and exit buttons are forwarded to
        // the host.
        mView.findViewById<LinearLayout>(R.id.layout_tvscreen).visibility = View.VISIBLE
    }

    fun hideTvScreenLayout() {
        mView.findViewById<LinearLayout>(R.id.layout_tvscreen).visibility = View.GONE
    }


    /**
     * 隐藏横屏输入布局
     */
    fun hideLandInput() {
        // Closes the landscape input bar and brings back the landscape controls without checking
        // orientation or lock.
        mLandInputLayout.visibility = View.GONE
        mLandControlLayout.visibility = View.VISIBLE
    }

    /**
     * 显示播放器开启动画
     */
    fun showLoadingLayout() {
        // Shows the loading container with its animation and text in both overlays.
        mPorControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.VISIBLE
        mPorControlLayout.findViewById<SimpleDraweeView>(R.id.iv_loading).visibility = View.VISIBLE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refreshing).visibility = View.VISIBLE
        mLandControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.VISIBLE
        mLandControlLayout.findViewById<SimpleDraweeView>(R.id.iv_loading).visibility = View.VISIBLE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refreshing).visibility = View.VISIBLE
    }

    /**
     * 取消播放器开启动画
     */
    fun hideLoadingLayout() {
        // Hides only the container, so its inner views keep whatever visibility the last show call
        // left.
        mPorControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.GONE
        mLandControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.GONE
    }

    /**
     * 直播结束/直播未开始提示
     */
    fun showRefreshLayout() {
        // Reuses the loading container but swaps the animation and loading text for the retry
        // button and its tips.
        mPorControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.VISIBLE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh).visibility = View.VISIBLE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh_tips).visibility = View.VISIBLE
        mPorControlLayout.findViewById<SimpleDraweeView>(R.id.iv_loading).visibility = View.GONE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refreshing).visibility = View.GONE

        mLandControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.VISIBLE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh).visibility = View.VISIBLE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh_tips).visibility = View.VISIBLE
        mLandControlLayout.findViewById<SimpleDraweeView>(R.id.iv_loading).visibility = View.GONE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refreshing).visibility = View.GONE
    }

    /**
     * 取消直播结束提示
     */
    fun hideRefreshLayout() {
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh).visibility = View.GONE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh_tips).visibility = View.GONE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh).visibility = View.GONE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh_tips).visibility = View.GONE
        // Also hides the landscape lock button.
        mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).visibility = View.GONE
    }

    /**
     * Maps the new orientation to a rotate code, then re-resolves the control and top views from
     * the overlay now in use; orientations other than portrait and landscape skip the rotate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rotate(1)
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rotate(0)
        }
        // Reading showingControlLayout also sets the overlay visibilities for the current
        // orientation.
        mControlView = showingControlLayout.findViewById(R.id.control_layout)
        mTopView = showingControlLayout.findViewById(R.id.top_layout)
    }

    /**
     * Called on each unlocked touch down to capture the starting brightness, so one drag is
     * measured from where it began.
     */
    override fun beforeBrightnessChange() {
        if (mActivityWindow != null) {
            // -1 means the window follows the system brightness, so the BrightnessHelper value
            // divided by 255 is used as the start instead.
            mBrightness = mActivityLayoutParams.screenBrightness
            if (mBrightness == -1f) {
                mBrightness = BrightnessHelper(context).brightness / 255.0f
            }
        }
    }

    override fun onBrightnessChange(value: Float) {
        if (mActivityWindow != null) {
            // The swipe fraction is added to the starting level and clamped to 0..1: starting at
            // 0.5, a swipe of 0.3 gives 0.8, progress 80; a swipe of 0.7 gives 1.2, clamped to 1,
            // progress 100.
            var _bright = mBrightness + value
            if (_bright < 0) {
                _bright = 0F
            } else if (_bright > 1) {
                _bright = 1F
            }
            mActivityLayoutParams.screenBrightness = _bright
            val progress = (_bright * 100).toInt()
            // The edited attributes are set back on the window for the new brightness to apply.
            mActivityWindow!!.attributes = mActivityLayoutParams
            // Shows the brightness icon and level in the floating indicator.
            mFloatView.setProgress(progress)
            mFloatView.setImageResource(R.drawable.brightness_w)
            mFloatView.show()
        }
    }

    /**
     * Captures the current music volume on touch down as the base for the drag.
     */
    override fun beforeAudioChange() {
        oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    override fun onAudioChange(value: Float) {
        //新音量等于原始音量的百分比加maxVolume*上滑紧当期的比例 得到新的音量
        val volume = oldVolume + maxVolume * value
        // Example: starting at 5 of a maximum of 15, a swipe fraction of 0.2 gives 5 + 3 = 8;
        // downward swipes give a negative fraction and lower the volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume.toInt(), AudioManager.FLAG_PLAY_SOUND)
        // The level is the whole-step volume as a percentage: 8 of 15 gives 53, which picks the
        // higher-volume icon; a level from 1 to 49 gives the lower icon and 0 or below the muted
        // one.
        val progress = (volume.toInt().toFloat() / maxVolume * 100).toInt()
        if (progress >= 50) {
            mFloatView.setImageResource(R.drawable.volume_higher_w)
        } else if (progress > 0) {
            mFloatView.setImageResource(R.drawable.volume_lower_w)
        } else {
            mFloatView.setImageResource(R.drawable.volume_off_w)
        }
        mFloatView.setProgress(progress)
        mFloatView.show()
    }

    /**
     * One detector serves both overlays, so taps and drags behave the same in either orientation.
     */
    private fun initControlView() {
        //gesture detection
        val gestureDetector = GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                // In mini mode a down event is still consumed but changes nothing.
                if (!isMiniMode) {
                    mLockView?.apply {
                        // Each touch down in landscape flips the lock button's visibility; in
                        // portrait it is always hidden.
                        if (ScreenUtils.isLandscape()) {
                            if (visibility == View.VISIBLE) visibility = View.GONE else visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }
                    if (isLockScreen) {
                        Log.e("playerview", "screen is lock")
                    } else {
                        // The baselines are taken on every unlocked touch down, so the drag
                        // handlers below measure from the point where the finger went down.
                        mBrightnessChangeListener.beforeBrightnessChange()
                        mAudioChangeListener.beforeAudioChange()
                        // A touch starts the auto-hide countdown again.
                        mAutoDismissInterval = 5
                        // A tap flips both control parts, so tapping again hides them before the
                        // timer does.
                        showOrDismissControlView()
                    }
                }
                // Returning true from onDown keeps the detector receiving the rest of the gesture,
                // which onScroll depends on.
                return true
            }

            override fun onShowPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // Positive when the scroll step is more horizontal than vertical; only mostly
                // vertical steps pass the check below.
                val offset = Math.abs(distanceX) - Math.abs(distanceY)
                if (isLockScreen) {
                    return true
                } else {
                    if (offset <= offsetX) {
                        // Drags starting on the left half change brightness, on the right half
                        // volume; the value is the total distance from the start point divided by
                        // the view height, positive upward, so 120 px up on a 600 px view gives
                        // 0.2.
                        if (e1.x < width / 2) {
                            //左边屏幕
                            mBrightnessChangeListener.onBrightnessChange((e1.y - e2.y) / height)
                        } else {
                            //右边屏幕
                            mAudioChangeListener.onAudioChange((e1.y - e2.y) / height)
                        }
                    }
                    return true
                }
            }

            override fun onLongPress(e: MotionEvent) {

            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return true
            }
        })
        mLandControlLayout.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // In mini mode touches are not consumed and go on to whatever lies beneath.
                if (isMiniMode) {
                    return false
                }
                return gestureDetector.onTouchEvent(event)
            }
        })
        mPorControlLayout.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (isMiniMode) {
                    return false
                }
                return gestureDetector.onTouchEvent(event)
            }
        })
        // Listeners are bound before the control and top views are looked up; the lookup also sets
        // overlay visibility for the current orientation.
        initControlLayoutListener()
        mControlView = showingControlLayout.findViewById(R.id.control_layout)
        mTopView = showingControlLayout.findViewById(R.id.top_layout)
    }

    /**
     * Each part flips independently, so if only one was visible the two end up in opposite states.
     */
    private fun showOrDismissControlView() {
        mControlView?.run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
        mTopView?.run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Not a plain getter: every read also shows the overlay for the current orientation and hides
     * the other.
     */
    private val showingControlLayout: View
        get() = showControlLayout(resources.configuration.orientation)

    /**
     * Portrait shows the portrait overlay; any other orientation value is treated as landscape.
     */
    private fun showControlLayout(config: Int): View {
        return if (config == Configuration.ORIENTATION_PORTRAIT) {
            mLandControlLayout.visibility = View.GONE
            mPorControlLayout.visibility = View.VISIBLE
            mPorControlLayout
        } else {
            mLandControlLayout.visibility = View.VISIBLE
            mPorControlLayout.visibility = View.GONE
            mLandControlLayout
        }
    }

    /**
     * 设置control的点击监听事件
     */
    private fun initControlLayoutListener() {
        //tvscreen logic
        mView.findViewById<TextView>(R.id.tv_tvscreen_choose).setOnClickListener {
            mChildViewClickListener?.tvScreenChangeDevice()
        }
        mView.findViewById<TextView>(R.id.tv_tvscreen_rate).setOnClickListener {
            mChildViewClickListener?.tvScreenChangeRate()
        }
        mView.findViewById<TextView>(R.id.tv_tvscreen_exit).setOnClickListener {
            mChildViewClickListener?.tvScreenExit()
        }

        //竖屏下控制弹幕显示/关闭
        mPorControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setOnClickListener {
            // Portrait danmaku switch: flips the icon and layer from the shared flag, so the
            // landscape switch icon is only brought in line by rotate.
            if (isShowDanmu) {
                (it as ImageView).setImageResource(R.drawable.ic_danmu_off)
                mDanmuView.hide()
            } else {
                (it as ImageView).setImageResource(R.drawable.ic_danmu_on)
                mDanmuView.show()
            }
            isShowDanmu = !isShowDanmu
        }
        //竖屏下控制播放/暂停
        mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setOnClickListener {
            // The host is notified before playback changes; startPlay() can throw if its
            // preconditions fail, and the flag flips only when nothing is thrown.
            if (isPlaying) {
                mChildViewClickListener?.afterStopPlay()
                stopPlay()
            } else {
                mChildViewClickListener?.afterStartPlay()
                startPlay()
            }
            isPlaying = !isPlaying
        }
        //竖屏下返回按钮
        mPorControlLayout.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            mChildViewClickListener?.back()
        }
        //竖屏下转横屏按钮
        mPorControlLayout.findViewById<ImageView>(R.id.iv_toland).setOnClickListener {
            mChildViewClickListener?.toLandscape()
        }
        //竖屏下 横屏口令
        mPorControlLayout.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            mChildViewClickListener?.copy()
        }
        //竖屏下更多布局的显示
        val morebutton = mPorControlLayout.findViewById<ImageView>(R.id.iv_more)
        // The more popup offers report; tapping report or the popup background closes it.
        val morelayout = mPorControlLayout.findViewById<RelativeLayout>(R.id.layout_more)
        morelayout.findViewById<TextView>(R.id.tv_report).setOnClickListener {
            mChildViewClickListener?.report()
            morelayout.visibility = View.GONE
        }
        morelayout.setOnClickListener {
            morelayout.visibility = View.GONE
        }
        morebutton.setOnClickListener {
            morelayout.visibility = View.VISIBLE
        }
        //切换竖屏清晰度
        val ratebutton = mPorControlLayout.findViewById<TextView>(R.id.tv_rate)
        val ratelayout = mPorControlLayout.findViewById<RelativeLayout>(R.id.layout_rate)
        // Tapping the popup background closes it without a change.
        ratelayout.setOnClickListener {
            ratelayout.visibility = View.GONE
        }
        ratelayout.findViewById<TextView>(R.id.tv_rate_high).setOnClickListener {
            // Only an actual change of rate asks the host for the other stream.
            if (mPlayingRate == Rate.High) {
                //已经是超清状态
            } else {
                //切换超清
                mChildViewClickListener?.changeToRateHigh()
            }
            // The popup closes whichever option was chosen; labels change only when changeRate or
            // changeRateText is called.
            ratelayout.visibility = View.GONE
        }
        ratelayout.findViewById<TextView>(R.id.tv_rate_low).setOnClickListener {
            // Low is requested only when the current rate is High, mirroring the high button.
            if (mPlayingRate == Rate.High) {
                //切换标清
                mChildViewClickListener?.changeToRateLow()
            } else {
                //已经是标清状态
            }
            ratelayout.visibility = View.GONE
        }
        //竖屏下点击清晰度显示弹出布局
        ratebutton.setOnClickListener {
            ratelayout.visibility = View.VISIBLE
        }
        // The retry button hides itself and asks the host to refresh.
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            it.visibility = View.GONE
            mChildViewClickListener?.refresh()
        }
        //竖屏下透传
        mPorControlLayout.findViewById<ImageView>(R.id.iv_tvscreen).setOnClickListener {
            mChildViewClickListener?.tvScreen()
        }
        // Separate refresh icon; unlike the retry button it stays visible after a click.
        mPorControlLayout.findViewById<ImageView>(R.id.iv_refresh).setOnClickListener {
            mChildViewClickListener?.refresh()
        }

        //设置字符样式
        mPorControlLayout.findViewById<TextView>(R.id.tv_viewnum).typeface = Typeface.createFromAsset(context.assets, "fonts/DIN_Alternate_Bold.ttf")

        //横屏下控制弹幕显示/关闭
        mLandControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setOnClickListener {
            // Landscape copy of the portrait danmaku switch, sharing isShowDanmu.
            if (isShowDanmu) {
                (it as ImageView).setImageResource(R.drawable.ic_danmu_off)
                mDanmuView.hide()
            } else {
                (it as ImageView).setImageResource(R.drawable.ic_danmu_on)
                mDanmuView.show()
            }
            isShowDanmu = !isShowDanmu
        }
        //横屏下控制播放/暂停
        mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setOnClickListener {
            // Same play toggle as in portrait, sharing isPlaying with it.
            if (isPlaying) {
                mChildViewClickListener?.afterStopPlay()
                stopPlay()
            } else {
                mChildViewClickListener?.afterStartPlay()
                startPlay()
            }
            isPlaying = !isPlaying
        }
        //横屏下弹幕发送逻辑
        mLandControlLayout.findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Dims the input field and sends only non-empty text; after sending, the field is
            // cleared, loses focus and the soft keyboard closes, which through the focus listener
            // below hides the input bar.
            val view = mLandControlLayout.findViewById<InputWithEmojiView>(R.id.inputview).apply {
                editText.alpha = 0.2f
            }
            if (view.text.isNotEmpty()) {
                mChildViewClickListener?.sendDanmu(view.text)
                view.text = null
                view.editText.clearFocus()
                KeyboardUtils.hideSoftInput(view.editText)
            }
        }
        //横屏下关注逻辑
        mLandControlLayout.findViewById<TextView>(R.id.tv_follow).setOnClickListener {
            mChildViewClickListener?.followOrUnfollow()
        }
        mLandControlLayout.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            mChildViewClickListener?.copy()
        }
        //横屏下转竖屏按钮
        mLandControlLayout.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            mChildViewClickListener?.toPortrait()
        }
        //横屏下更多布局显示
        mLandControlLayout.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            mChildViewClickListener?.report()
        }
        //横屏下清晰度显示
        mLandControlLayout.findViewById<TextView>(R.id.tv_rate).setOnClickListener {
            mChildViewClickListener?.changeRate()
        }
        //横屏下输入框逻辑
        val inputview = mLandControlLayout.findViewById<InputWithEmojiView>(R.id.inputview)
        // The input view is given the root layout, and its emoji button is hidden.
        inputview.initialize(mView)
        inputview.hideEmojiButton()
        // Focus swaps the landscape controls for the input bar and brightens the field; losing
        // focus reverses both.
        inputview.editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                inputview.editText.alpha = 1.0f
                // INVISIBLE rather than GONE keeps the controls' space in the layout while the bar
                // is shown.
                mLandControlLayout.visibility = View.INVISIBLE
                mLandInputLayout.visibility = View.VISIBLE
            } else {
                inputview.editText.alpha = 0.2f
                mLandControlLayout.visibility = View.VISIBLE
                mLandInputLayout.visibility = View.GONE
            }
        }
        //横屏下送礼物逻辑
        mLandControlLayout.findViewById<ImageView>(R.id.iv_sendgift).setOnClickListener {
            mChildViewClickListener?.sendGift()
        }
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            it.visibility = View.GONE
            mChildViewClickListener?.refresh()
        }
        mLandControlLayout.findViewById<ImageView>(R.id.iv_tvscreen).setOnClickListener {
            mChildViewClickListener?.tvScreen()
        }
        mLockView = mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).apply {
            setOnClickListener {
                // Locking hides the landscape control container and swaps the icon; while locked,
                // onDown and onScroll ignore touches except for showing and hiding this button.
                isLockScreen = !isLockScreen
                if (isLockScreen) {
                    setImageResource(R.drawable.playerview_locked)
                    mLandControlLayout.findViewById<RelativeLayout>(R.id.layout_control).visibility = View.GONE
                } else {
                    setImageResource(R.drawable.playerview_unlock)
                    mLandControlLayout.findViewById<RelativeLayout>(R.id.layout_control).visibility = View.VISIBLE
                }
            }
        }

        mLandControlLayout.findViewById<ImageView>(R.id.iv_refresh).setOnClickListener {
            mChildViewClickListener?.refresh()
        }
        // Head image later filled by setHeadIcon.
        mHeadImageView = mLandControlLayout.findViewById(R.id.iv_head)
    }

    /**
     * Only change the play button icons in both overlays; the player itself is untouched.
     */
    private fun _startPlayer() {
        mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
        mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
    }

    private fun _stopPlayer() {
        mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_start)
        mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_start)
    }

    /**
     * Supplies no preloaded danmaku; every item comes from addDanmuText.
     */
    private class PlayerViewParser : BaseDanmakuParser() {
        override fun parse(): IDanmakus {
            return Danmakus()
        }

    }

    /**
     * Two playback qualities; changeRate maps Low to the first track and High to the last.
     */
    enum class Rate {
        Low, High
    }
}
