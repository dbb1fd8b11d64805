// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served here): the player's calls, modes and state listener.
package com.aliyun.player;

import android.view.SurfaceHolder;

import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public interface IPlayer {
    /**
     * Each enum here holds a single value; the SDK's enums also offer other mirror, rotate and
     * scale modes.
     */
    enum MirrorMode { MIRROR_MODE_NONE }

    enum RotateMode { ROTATE_0 }

    enum ScaleMode { SCALE_TO_FILL }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    PlayerConfig getConfig();

    void setConfig(PlayerConfig config);

    void enableLog(boolean enable);

    MirrorMode getMirrorMode();

    void setMirrorMode(MirrorMode mode);

    RotateMode getRotateMode();

    void setRotateMode(RotateMode mode);

    ScaleMode getScaleMode();

    void setScaleMode(ScaleMode mode);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setDisplay(SurfaceHolder holder);

    void redraw();

    boolean isAutoPlay();

    void setAutoPlay(boolean autoPlay);

    void setDataSource(UrlSource source);

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    MediaInfo getMediaInfo();

    void selectTrack(int index);
}
