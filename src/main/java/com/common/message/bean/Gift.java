/*
 * Read-only from code: the four fields have getters but no setters, and they keep Java's defaults
 * (0 or null) until something fills them.
 */
package com.common.message.bean;

/**
 * The gift of a gift message (msgType 2).
 */
public class Gift {
    private int giftId;
    private String icon;
    private String giftName;
    private int count;

    public int getGiftId() {
        return giftId;
    }

    public String getIcon() {
        return icon;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getCount() {
        return count;
    }
}
