/*
 * Discovers DLNA renderers and drives playback on one chosen renderer, as a process-wide
 * singleton. Construction registers a registry listener whose messages reach serviceHandler, which
 * keeps DLNALibrary's device list current and passes additions and removals to the change
 * listener. onDeviceChoose binds control, event and position-update objects to the chosen device.
 * These report through handler, which turns the replies into playing-state and volume callbacks.
 * The control methods skip the remote call while no device is chosen, and destroy unregisters the
 * listener and empties the shared list.
 */
package com.bridalio.dlna;

import android.os.Handler;
import android.os.Message;

import com.allenex.dlna.DLNALibrary;
import com.allenex.dlna.moduls.avtransport.bll.MediaControlBiz;
import com.allenex.dlna.moduls.avtransport.bll.MediaEventBiz;
import com.allenex.dlna.moduls.avtransport.bll.RealtimeUpdatePositionInfo;
import com.allenex.dlna.moduls.avtransport.entity.AVTransportInfo;
import com.allenex.dlna.moduls.avtransport.entity.RenderingControlInfo;
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;
import com.allenex.dlna.moduls.searchdevice.listener.DeviceRegistryListener;
import com.allenex.dlna.upnp.UpnpServiceBiz;

import java.util.HashMap;

import org.fourthline.cling.model.meta.Device;

public class DlnaTvUtil {

    private static DlnaTvUtil mInstance;

    /**
     * Last playing state passed to the listener; updatePlayingState compares against it so only
     * changes are reported.
     */
    private boolean isPlaying = false;
    protected int currVolume;
    /**
     * Set in onDeviceChoose; updatePlayingState needs it, which holds once onDeviceChoose has run.
     */
    private RealtimeUpdatePositionInfo realtimeUpdate;
    private MediaEventBiz eventBiz;

    private onTvDeviceChangeListener changeListener;

    private UpnpServiceBiz mUpnpServiceBiz;
    private DeviceRegistryListener mListener;

    protected MediaControlBiz controlBiz;

    /**
     * Bound to the looper of the thread that builds this object; controlBiz and eventBiz post
     * their results here, each case keyed by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    RenderingControlInfo rcInfo = (RenderingControlInfo) msg.obj;
                    rcInfo.getValueIsChange();
                    // 音量改变的监听
                    break;

                case 20:
                    controlBiz.getVolume();
                    break;

                // 15 marks playback as running; 14 and 16 both mark it stopped, and
                // updatePlayingState drops repeats.
                case 15:
                    updatePlayingState(true);
                    break;
                case 14:
                case 16:
                    updatePlayingState(false);
                    break;
                // The volume arrives in arg2 and is kept in currVolume before the listener sees
                // it.
                case 12:
                    // 远程设置音量成功，更新本地UI
                    currVolume = msg.arg2;
                    if (changeListener != null) {
                        changeListener.onVolumeChange(currVolume);
                    }
                    break;
                case 101:
                    AVTransportInfo info = (AVTransportInfo) msg.obj;
                    HashMap<String, Boolean> infoChange = info.getValueIsChange();
                    infoChange.get("CurrentMediaDuration").booleanValue();
                    // 搜索时,资源还在缓冲情况
                    if (infoChange.get("TransportState")) {
                        if ("PLAYING".equals(info.getTransportState())) {
                            updatePlayingState(true);
                        } else {
                            updatePlayingState(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Receives the registry listener's messages: what 0 adds the device to DLNALibrary's list and
     * then tells the listener, what 1 removes it the same way, and any other value is ignored.
     */
    private Handler serviceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            DeviceDisplay deviceDisplay = (DeviceDisplay)msg.obj;
            switch (msg.what) {
                case 0:
                    DLNALibrary.getInstance().addDeviceDisplays(deviceDisplay);
                    if (changeListener != null) {
                        changeListener.onAdd(deviceDisplay);
                    }
                    break;
                case 1:
                    DLNALibrary.getInstance().subDeviceDisplays(deviceDisplay);
                    if (changeListener != null) {
                        changeListener.onSub(deviceDisplay);
                    }
                    break;
            }
        }
    };


    /**
     * Each instance gets its own UpnpServiceBiz and listener; onDestroy removes that listener
     * again.
     */
    public DlnaTvUtil() {
        mUpnpServiceBiz = UpnpServiceBiz.newInstance();
        // 这里是监听搜索数据通过服务返回的信息
        mListener = new DeviceRegistryListener(serviceHandler);
        mUpnpServiceBiz.addListener(mListener);
    }


    public static synchronized DlnaTvUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DlnaTvUtil();
        }
        return mInstance;
    }

    /**
     * Creates the instance if needed; a later call keeps the instance and only swaps the change
     * listener.
     */
    public static synchronized void init(onTvDeviceChangeListener deviceChange) {
        if (mInstance == null) {
            mInstance = new DlnaTvUtil();
        }
        mInstance.setChangeListener(deviceChange);
    }

    /**
     * After this, the next getInstance builds a new instance, which registers a new registry
     * listener in place of this one's.
     */
    public static synchronized void destroy() {
        if (mInstance != null) {
            mInstance.onDestroy();
        }
        mInstance = null;
    }

    public void setChangeListener(onTvDeviceChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Sets up control of one renderer. The device is recorded in DLNALibrary, controlBiz is built
     * first because the position updater takes it, events are subscribed, the URI is set, and play
     * is posted 100 ms later on handler. Calling this again replaces all three helper objects.
     */
    public void onDeviceChoose(DeviceDisplay deviceDisplay, String videoPath) {
        DLNALibrary.getInstance().setDeviceDisplay(deviceDisplay);
        Device localBrowsingDevice = deviceDisplay.getDevice();

        controlBiz = new MediaControlBiz(localBrowsingDevice, handler, 0L);
        eventBiz = new MediaEventBiz(localBrowsingDevice, handler);
        realtimeUpdate = new RealtimeUpdatePositionInfo(controlBiz, null, null, null);
        realtimeUpdate.execute();
        eventBiz.addRenderingEvent(); // 注册远程音量改变监听
        eventBiz.addAVTransportEvent();// 注册远程进度改变监听

        //播放操作
        controlBiz.setPlayUri(videoPath);
        // 延迟0.1 秒开始播放
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onPlay();
            }
        }, 100);

        // Reset so the next PLAYING report from the new renderer reaches the listener as a change.
        isPlaying = false;
    }

    /**
     * Stops the current playback and clears the selection flag, then after 200 ms on
     * serviceHandler reruns onDeviceChoose with the given device and path.
     */
    public void onRateChoose(DeviceDisplay deviceDisplay, String videoPath) {
        onStop();
        serviceHandler.postDelayed(() -> {
            onDeviceChoose(deviceDisplay, videoPath);
        }, 200);
    }

    public void onPlay() {
        if (controlBiz != null) {
            controlBiz.play();//播放当前播放内容
        }
    }

    public void onPause() {
        if (controlBiz != null) {
            controlBiz.pause();//暂停当前播放内容
        }
    }

    public void onStop() {
        if (controlBiz != null) {
            controlBiz.stop();//停止播放
        }
        // The selection flag is cleared even when no device controller exists.
        if (DLNALibrary.getInstance().getDeviceDisplay() != null) {
            DLNALibrary.getInstance().getDeviceDisplay().setSelect(false);
        }
    }

    public void onPlayPre() {
        if (controlBiz != null) {
            controlBiz.previous();//播放上一个
        }
    }

    public void onPlayNext() {
        if (controlBiz != null) {
            controlBiz.next();//播放下一个
        }
    }

    public void setVolume(int volume) {
        if (controlBiz != null) {
            controlBiz.setVolume(volume);
        }
    }

    public void onDestroy() {
        // With controlBiz null, the play, pause, volume and navigation methods become no-ops until
        // a device is chosen again. The registry stops reporting devices to this instance, so the
        // list it kept goes too: the next instance is told at once of the devices present.
        controlBiz = null;
        // Removal uses mListener and mUpnpServiceBiz, so it comes before both are nulled.
        mUpnpServiceBiz.removeListener(mListener);
        DLNALibrary.getInstance().getDeviceDisplays().clear();
        mUpnpServiceBiz = null;
        mListener = null;

    }

    /**
     * 更新播放状态
     */
    private void updatePlayingState(boolean playing) {
        // Repeats are dropped: two PLAYING reports in a row call onPlaying(true) once.
        if (isPlaying == playing) {
            return;
        }
        realtimeUpdate.setPlaying(playing);//更新播放状态
        if (changeListener != null) {
            changeListener.onPlaying(playing);
        }
        isPlaying = playing;
    }

    /**
     * Callbacks arrive on the handlers' threads: onPlaying from updatePlayingState, onVolumeChange
     * after a remote volume set, onAdd and onSub from serviceHandler.
     */
    public interface onTvDeviceChangeListener {

        void onPlaying(boolean playing);

        void onVolumeChange(int progress);

        void onAdd(DeviceDisplay deviceDisplay);

        void onSub(DeviceDisplay deviceDisplay);

    }


}
