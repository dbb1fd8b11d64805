// Stand-in for Cling's Registry (Cling is not served here): instead of SSDP on the network, devices are announced in
// this process. A device added here is announced to every registry (alive), one removed is withdrawn (byebye), and
// search() finds the devices announced at that moment.
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.model.meta.Device;

public class Registry {

    private static final Set<Device> ANNOUNCED = new LinkedHashSet<>();
    private static final List<Registry> REGISTRIES = new ArrayList<>();

    /**
     * Entries here never expire; Cling drops a remote device when its announced max-age passes
     * without renewal.
     */
    private final Set<Device> devices = new LinkedHashSet<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public Registry() {
        synchronized (ANNOUNCED) {
            REGISTRIES.add(this);
        }
    }

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    /** Hosts the device here and announces it to every registry. */
    public void addDevice(Device device) {
        List<Registry> registries;
        synchronized (ANNOUNCED) {
            if (!ANNOUNCED.add(device)) {
                return;
            }
            registries = new ArrayList<>(REGISTRIES);
        }
        for (Registry registry : registries) {
            registry.found(device);
        }
    }

    /** Withdraws a device this process hosts; every registry that knew it loses it. */
    public void removeDevice(Device device) {
        List<Registry> registries;
        synchronized (ANNOUNCED) {
            if (!ANNOUNCED.remove(device)) {
                return;
            }
            registries = new ArrayList<>(REGISTRIES);
        }
        for (Registry registry : registries) {
            registry.lost(device);
        }
    }

    /** Every device announced now answers the search. */
    public void search() {
        List<Device> present;
        synchronized (ANNOUNCED) {
            present = new ArrayList<>(ANNOUNCED);
        }
        for (Device device : present) {
            found(device);
        }
    }

    private void found(Device device) {
        boolean added;
        synchronized (this) {
            added = devices.add(device);
        }
        if (added) {
            for (RegistryListener listener : listeners) {
                // Listeners run synchronously on the adding or searching thread; Cling notifies
                // them from its own executor.
                listener.deviceAdded(this, device);
            }
        }
    }

    private void lost(Device device) {
        boolean removed;
        synchronized (this) {
            removed = devices.remove(device);
        }
        if (removed) {
            for (RegistryListener listener : listeners) {
                listener.deviceRemoved(this, device);
            }
        }
    }
}
