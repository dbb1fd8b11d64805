/*
 * Built by MediaEventBiz from one event's variable map and sent to the handler as message 101,
 * where the state and the presence flags are read.
 */
package com.allenex.dlna.moduls.avtransport.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One AVTransport event: the transport state, and for each variable kept whether this event changed it.
 */
public class AVTransportInfo {

    private final HashMap<String, Boolean> valueIsChange = new HashMap<>();
    private final String transportState;

    public AVTransportInfo(Map<String, Object> values) {
        // Only these two names get flags. A name absent from the event maps to false, never to
        // null.
        for (String name : new String[]{"TransportState", "CurrentMediaDuration"}) {
            valueIsChange.put(name, values.containsKey(name));
        }
        transportState = (String) values.get("TransportState");
    }

    public HashMap<String, Boolean> getValueIsChange() {
        return valueIsChange;
    }

    public String getTransportState() {
        return transportState;
    }
}
