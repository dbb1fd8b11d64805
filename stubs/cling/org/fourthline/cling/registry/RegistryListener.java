// Stand-in for Cling's RegistryListener (Cling is not served here): told when its registry learns or loses a device.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

/**
 * Cling splits these into remote and local device callbacks.
 */
public interface RegistryListener {

    void deviceAdded(Registry registry, Device device);

    void deviceRemoved(Registry registry, Device device);
}
