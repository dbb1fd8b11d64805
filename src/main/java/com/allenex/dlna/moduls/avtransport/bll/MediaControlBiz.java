/*
 * Builds UPnP actions for one renderer and hands them to the shared control point, which runs them
 * asynchronously. Every public command goes through execute. execute finds the service, sets
 * InstanceID and the given name-value inputs, and on success calls the optional Result. Results
 * reach the caller only as messages on the given Handler, so that handler's looper decides which
 * thread handles them. Commands passed a null Result report nothing on success, and every failure
 * is only logged.
 */
package com.allenex.dlna.moduls.avtransport.bll;

import android.os.Handler;
import android.util.Log;

import com.allenex.dlna.DLNALibrary;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;

/**
 * Sends AVTransport and RenderingControl actions to one renderer. Results go to the handler: 15 playing, 14 paused,
 * 16 stopped, 12 volume (in arg2).
 */
public class MediaControlBiz {

    /**
     * Package-visible so that MediaEventBiz subscribes to the same two service types these actions
     * use.
     */
    static final ServiceType AV_TRANSPORT = new ServiceType("schemas-upnp-org", "AVTransport");
    static final ServiceType RENDERING_CONTROL = new ServiceType("schemas-upnp-org", "RenderingControl");
    private static final String TAG = "MediaControlBiz";

    interface Result {
        void received(ActionInvocation invocation);
    }

    private final Device device;
    private final Handler handler;
    private final long instanceId;

    public MediaControlBiz(Device device, Handler handler, long instanceId) {
        this.device = device;
        this.handler = handler;
        this.instanceId = instanceId;
    }

    /**
     * Sets the media with empty metadata and reports nothing on success, so play has to be called
     * on its own.
     */
    public void setPlayUri(String uri) {
        execute(AV_TRANSPORT, "SetAVTransportURI", null, "CurrentURI", uri, "CurrentURIMetaData", "");
    }

    public void play() {
        // Speed 1 asks for normal speed, and message 15 goes out only after the renderer accepted
        // the action.
        execute(AV_TRANSPORT, "Play", invocation -> handler.sendEmptyMessage(15), "Speed", "1");
    }

    public void pause() {
        execute(AV_TRANSPORT, "Pause", invocation -> handler.sendEmptyMessage(14));
    }

    public void stop() {
        execute(AV_TRANSPORT, "Stop", invocation -> handler.sendEmptyMessage(16));
    }

    public void previous() {
        execute(AV_TRANSPORT, "Previous", null);
    }

    public void next() {
        execute(AV_TRANSPORT, "Next", null);
    }

    public void getVolume() {
        execute(RENDERING_CONTROL, "GetVolume",
                invocation -> sendVolume((Integer) invocation.getOutput("CurrentVolume")), "Channel", "Master");
    }

    public void setVolume(int volume) {
        // On success the handler gets the volume that was asked for, not one read back from the
        // renderer.
        execute(RENDERING_CONTROL, "SetVolume", invocation -> sendVolume(volume),
                "Channel", "Master", "DesiredVolume", volume);
    }

    void getPositionInfo(Result result) {
        execute(AV_TRANSPORT, "GetPositionInfo", result);
    }

    private void sendVolume(int volume) {
        // arg1 is fixed at 0 and the volume rides in arg2. For example, volume 35 arrives as what
        // 12 with arg2 35.
        handler.obtainMessage(12, 0, volume).sendToTarget();
    }

    /** inputs: name, value, name, value... after InstanceID. */
    private void execute(ServiceType type, String action, Result result, Object... inputs) {
        Service service = device.findService(type);
        // A renderer that lacks the service gets no action, and the caller gets no message and no
        // failure log.
        if (service == null) {
            Log.w(TAG, device.getDisplayString() + " has no " + type);
            return;
        }
        ActionInvocation invocation = new ActionInvocation(service, action);
        invocation.setInput("InstanceID", instanceId);
        // Inputs come in pairs of a String name and its value. For example, "Channel", "Master",
        // "DesiredVolume", 30 sets Channel=Master and DesiredVolume=30. An odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < inputs.length; i += 2) {
            invocation.setInput((String) inputs[i], inputs[i + 1]);
        }
        DLNALibrary.getInstance().getUpnpService().getControlPoint().execute(new ActionCallback(invocation) {
            @Override
            public void success(ActionInvocation invocation) {
                if (result != null) {
                    result.received(invocation);
                }
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                Log.w(TAG, action + " failed: " + defaultMsg);
            }
        });
    }
}
