/*
 * Opens event subscriptions through the shared control point and turns each event into a handler
 * message, so DLNALibrary.init must have run first. The two add methods are independent: a caller
 * may want only volume events or only transport events. Neither method keeps a reference to the
 * subscription it starts, and the event objects are built on the subscription's thread and handed
 * over whole.
 */
package com.allenex.dlna.moduls.avtransport.bll;

import android.os.Handler;

import com.allenex.dlna.DLNALibrary;
import com.allenex.dlna.moduls.avtransport.entity.AVTransportInfo;
import com.allenex.dlna.moduls.avtransport.entity.RenderingControlInfo;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

import java.util.Map;

/**
 * Subscribes to one renderer's events. RenderingControl events go to the handler as 100 (obj RenderingControlInfo),
 * followed by 20 (read the volume) when the volume changed; AVTransport events as 101 (obj AVTransportInfo).
 */
public class MediaEventBiz {

    private final Device device;
    private final Handler handler;

    public MediaEventBiz(Device device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    public void addRenderingEvent() {
        Service service = device.findService(MediaControlBiz.RENDERING_CONTROL);
        // A renderer without RenderingControl gets no subscription, so its handler never sees 100
        // or 20.
        if (service != null) {
            DLNALibrary.getInstance().getUpnpService().getControlPoint().execute(new SubscriptionCallback(service) {
                @Override
                public void eventReceived(Map<String, Object> values) {
                    RenderingControlInfo info = new RenderingControlInfo(values);
                    handler.obtainMessage(100, info).sendToTarget();
                    // Message 100 is always sent first. Message 20 follows only when the event's
                    // map held a Volume key, since RenderingControlInfo records presence rather
                    // than comparing values.
                    if (info.getValueIsChange().get("Volume")) {
                        handler.sendEmptyMessage(20);
                    }
                }
            });
        }
    }

    public void addAVTransportEvent() {
        Service service = device.findService(MediaControlBiz.AV_TRANSPORT);
        if (service != null) {
            DLNALibrary.getInstance().getUpnpService().getControlPoint().execute(new SubscriptionCallback(service) {
                @Override
                public void eventReceived(Map<String, Object> values) {
                    // Every AVTransport event is forwarded, whether or not it carries
                    // TransportState.
                    handler.obtainMessage(101, new AVTransportInfo(values)).sendToTarget();
                }
            });
        }
    }
}
