// Stand-in for Cling's ControlPoint (Cling is not served here): searches through the registry and runs actions and
// subscriptions directly on the announced device's services, on the calling thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

public class ControlPoint {

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void search() {
        registry.search();
    }

    /**
     * Cling runs the callback on its executor and returns a Future.
     */
    public void execute(ActionCallback callback) {
        callback.run();
    }

    public void execute(SubscriptionCallback callback) {
        callback.run();
    }
}
