/*
 * Registered through UpnpServiceBiz.addListener, which also replays the devices already known
 * through deviceAdded. Each report is wrapped in a new DeviceDisplay and posted, so the handler's
 * looper, not the registry, decides where the work runs.
 */
package com.allenex.dlna.moduls.searchdevice.listener;

import android.os.Handler;

import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

/**
 * Reports each device found (what 0) or lost (what 1) to the handler, with a DeviceDisplay as obj.
 */
public class DeviceRegistryListener implements RegistryListener {

    private final Handler handler;

    public DeviceRegistryListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void deviceAdded(Registry registry, Device device) {
        handler.obtainMessage(0, new DeviceDisplay(device)).sendToTarget();
    }

    @Override
    public void deviceRemoved(Registry registry, Device device) {
        handler.obtainMessage(1, new DeviceDisplay(device)).sendToTarget();
    }
}
