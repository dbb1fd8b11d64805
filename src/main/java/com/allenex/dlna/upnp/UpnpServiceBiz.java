/*
 * Wraps the service held by DLNALibrary when newInstance is called, so DLNALibrary.init must have
 * run first. addListener registers a listener, replays known devices and starts a search, and
 * removeListener only undoes the registration.
 */
package com.allenex.dlna.upnp;

import com.allenex.dlna.DLNALibrary;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

/**
 * Access to the UPnP service DLNALibrary.init started.
 */
public class UpnpServiceBiz {

    private final UpnpServiceImpl upnpService;

    private UpnpServiceBiz(UpnpServiceImpl upnpService) {
        this.upnpService = upnpService;
    }

    public static UpnpServiceBiz newInstance() {
        return new UpnpServiceBiz(DLNALibrary.getInstance().getUpnpService());
    }

    /**
     * The listener hears of future devices and, at once, of those already known; then a search is sent for the
     * rest.
     */
    public void addListener(RegistryListener listener) {
        Registry registry = upnpService.getRegistry();
        // Added before the replay loop, so a device found while the loop runs still reaches the
        // listener.
        registry.addListener(listener);
        for (Device device : registry.getDevices()) {
            listener.deviceAdded(registry, device);
        }
        // Sends a search with no target, so any device may answer.
        upnpService.getControlPoint().search();
    }

    public void removeListener(RegistryListener listener) {
        upnpService.getRegistry().removeListener(listener);
    }
}
