// Stand-in for Cling's Service (Cling is not served here): a device's service with the actions it declares, run by
// the device's implementation, and its evented state sent to subscribers (GENA) as it changes.
package org.fourthline.cling.model.meta;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.ServiceType;

public class Service {

    public interface Implementation {
        void invoke(ActionInvocation invocation) throws Exception;
    }

    private final ServiceType serviceType;
    private final Implementation implementation;
    private final List<String> actions;
    private final Map<String, Object> eventedValues = new LinkedHashMap<>();
    private final List<SubscriptionCallback> subscriptions = new CopyOnWriteArrayList<>();

    public Service(ServiceType serviceType, Implementation implementation, String... actions) {
        this.serviceType = serviceType;
        this.implementation = implementation;
        this.actions = Arrays.asList(actions);
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }

    public void invoke(ActionInvocation invocation) throws Exception {
        if (!actions.contains(invocation.getActionName())) {
            throw new Exception("401 Invalid Action: " + invocation.getActionName());
        }
        implementation.invoke(invocation);
    }

    public void subscribe(SubscriptionCallback callback) {
        Map<String, Object> current;
        synchronized (eventedValues) {
            current = new LinkedHashMap<>(eventedValues);
        }
        subscriptions.add(callback);
        // The initial values reach the callback synchronously on the subscribing thread; Cling
        // receives events over HTTP on its own threads.
        callback.eventReceived(current);
    }

    public void setEventedValue(String name, Object value) {
        synchronized (eventedValues) {
            eventedValues.put(name, value);
        }
        for (SubscriptionCallback callback : subscriptions) {
            callback.eventReceived(Collections.singletonMap(name, value));
        }
    }
}
