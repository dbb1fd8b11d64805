// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served here): a player that decodes nothing but takes the stream URL and goes through the player's states, reported on the main looper after the call as a real player does.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;

import java.util.Collections;

public class UrlPlayer implements AliPlayer {
    public static final int IDLE = 0;
    public static final int INITIALIZED = 1;
    public static final int PREPARED = 2;
    public static final int STARTED = 3;
    public static final int PAUSED = 4;
    public static final int STOPPED = 5;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private PlayerConfig mConfig = new PlayerConfig();
    private boolean mLogEnabled;
    private MirrorMode mMirrorMode = MirrorMode.MIRROR_MODE_NONE;
    private RotateMode mRotateMode = RotateMode.ROTATE_0;
    private ScaleMode mScaleMode = ScaleMode.SCALE_TO_FILL;
    private OnStateChangedListener mListener;
    private SurfaceHolder mDisplay;
    private boolean mAutoPlay;
    private UrlSource mSource;
    private MediaInfo mMediaInfo;
    private int mTrackIndex = -1;
    private int mState = IDLE;
    private boolean mReleased;

    UrlPlayer() {
    }

    @Override
    public PlayerConfig getConfig() {
        return mConfig;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        mConfig = config;
    }

    @Override
    public void enableLog(boolean enable) {
        mLogEnabled = enable;
    }

    @Override
    public MirrorMode getMirrorMode() {
        return mMirrorMode;
    }

    @Override
    public void setMirrorMode(MirrorMode mode) {
        mMirrorMode = mode;
    }

    @Override
    public RotateMode getRotateMode() {
        return mRotateMode;
    }

    @Override
    public void setRotateMode(RotateMode mode) {
        mRotateMode = mode;
    }

    @Override
    public ScaleMode getScaleMode() {
        return mScaleMode;
    }

    @Override
    public void setScaleMode(ScaleMode mode) {
        mScaleMode = mode;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
    }

    /** Nothing is decoded, so there is no picture to draw again. */
    @Override
    public void redraw() {
    }

    @Override
    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    @Override
    public void setDataSource(UrlSource source) {
        mSource = source;
        mMediaInfo = null;
        moveTo(INITIALIZED);
    }

    /** One track per source: a URL names one quality of the stream. */
    @Override
    public void prepare() {
        // Always one track, index 0, with nothing read from the URL; the SDK's prepare loads the
        // stream and lists the tracks it finds there.
        mMediaInfo = new MediaInfo(Collections.singletonList(new TrackInfo(0)));
        mTrackIndex = 0;
        moveTo(PREPARED);
        if (mAutoPlay) {
            moveTo(STARTED);
        }
    }

    @Override
    public void start() {
        if (mState == PREPARED || mState == PAUSED) {
            moveTo(STARTED);
        }
    }

    @Override
    public void pause() {
        if (mState == STARTED) {
            moveTo(PAUSED);
        }
    }

    @Override
    public void stop() {
        if (mState != IDLE) {
            moveTo(STOPPED);
        }
    }

    @Override
    public void release() {
        mReleased = true;
        mState = IDLE;
        mMainHandler.removeCallbacksAndMessages(null);
        AliPlayerFactory.released(this);
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public void selectTrack(int index) {
        // Only records the index, unchecked, and switches nothing; the SDK changes playback to the
        // chosen track's stream.
        mTrackIndex = index;
    }


    public UrlSource getDataSource() {
        return mSource;
    }

    public int getSelectedTrack() {
        return mTrackIndex;
    }


    /** The URL being played, or null unless started. */
    public String getPlayingUrl() {
        return mState == STARTED ? mSource.getUri() : null;
    }

    /**
     * Only the states above are ever sent: nothing is played, so the SDK's completion and error
     * states never come.
     */
    private void moveTo(int state) {
        mState = state;
        if (mLogEnabled) {
            Log.d("AliPlayer", "state " + state + " " + (mSource != null ? mSource.getUri() : ""));
        }
        mMainHandler.post(() -> {
            if (!mReleased && mListener != null) {
                mListener.onStateChanged(state);
            }
        });
    }
}
