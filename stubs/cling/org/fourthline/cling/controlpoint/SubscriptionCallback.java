// Stand-in for Cling's SubscriptionCallback (Cling is not served here): a GENA subscription to one service; the
// service sends its current evented values at once, then each change.
package org.fourthline.cling.controlpoint;

import java.util.Map;

import org.fourthline.cling.model.meta.Service;

public abstract class SubscriptionCallback implements Runnable {

    protected final Service service;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.subscribe(this);
    }

    /**
     * Cling passes a GENASubscription and has further callbacks for establishment, end and
     * failure.
     */
    public abstract void eventReceived(Map<String, Object> values);
}
