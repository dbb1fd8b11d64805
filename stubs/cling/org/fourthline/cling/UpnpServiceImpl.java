// Stand-in for Cling's UpnpServiceImpl (Cling is not served here): one registry and the control point that uses it.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Opens no network; Cling's UpnpServiceImpl also has shutdown().
 */
public class UpnpServiceImpl {

    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }
}
