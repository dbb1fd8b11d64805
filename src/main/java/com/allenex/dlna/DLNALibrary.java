/*
 * Gives every DLNA class one shared object through getInstance. init creates the UPnP service, and
 * the control, event and search classes use its control point and registry. The device list and
 * the chosen device are plain fields that callers fill and read. getUpnpService returns null until
 * init has run, so init must come before any of those classes is used.
 */
package com.allenex.dlna;

import android.content.Context;

import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;

import org.fourthline.cling.UpnpServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the UPnP service, the devices found so far and the device chosen for playback.
 */
public class DLNALibrary {

    private static DLNALibrary mInstance;

    private UpnpServiceImpl upnpService;
    private final List<DeviceDisplay> deviceDisplays = new ArrayList<>();
    private DeviceDisplay deviceDisplay;

    public static synchronized DLNALibrary getInstance() {
        if (mInstance == null) {
            mInstance = new DLNALibrary();
        }
        return mInstance;
    }

    /**
     * Starts the UPnP service once per process; searches start when a listener is added (UpnpServiceBiz).
     */
    public synchronized void init(Context context) {
        if (upnpService == null) {
            upnpService = new UpnpServiceImpl();
        }
    }

    public synchronized UpnpServiceImpl getUpnpService() {
        return upnpService;
    }

    public List<DeviceDisplay> getDeviceDisplays() {
        return deviceDisplays;
    }

    public void addDeviceDisplays(DeviceDisplay deviceDisplay) {
        // Uses the equals of DeviceDisplay, so a device reported twice is listed once.
        if (!deviceDisplays.contains(deviceDisplay)) {
            deviceDisplays.add(deviceDisplay);
        }
    }

    public void subDeviceDisplays(DeviceDisplay deviceDisplay) {
        deviceDisplays.remove(deviceDisplay);
    }

    public DeviceDisplay getDeviceDisplay() {
        return deviceDisplay;
    }

    public void setDeviceDisplay(DeviceDisplay deviceDisplay) {
        this.deviceDisplay = deviceDisplay;
    }
}
