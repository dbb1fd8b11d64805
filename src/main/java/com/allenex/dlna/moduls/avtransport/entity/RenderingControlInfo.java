/*
 * Built by MediaEventBiz for each RenderingControl event. Its Volume flag is true when the event's
 * map holds a Volume key, and it decides whether message 20 follows.
 */
package com.allenex.dlna.moduls.avtransport.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One RenderingControl event: for each variable kept, whether this event changed it.
 */
public class RenderingControlInfo {

    private final HashMap<String, Boolean> valueIsChange = new HashMap<>();

    public RenderingControlInfo(Map<String, Object> values) {
        valueIsChange.put("Volume", values.containsKey("Volume"));
    }

    public HashMap<String, Boolean> getValueIsChange() {
        return valueIsChange;
    }
}
