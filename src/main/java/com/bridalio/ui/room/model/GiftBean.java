/*
 * Plain data holder whose fields keep whatever the setters receive. giftName and icon start as
 * empty strings rather than null, so a new bean can be shown before it is filled.
 */
package com.bridalio.ui.room.model;

/**
 * A gift of the room's list, with whether the user picked it in the gift sheet. Java, as its
 * callers read it both as properties and through its getters.
 */
public class GiftBean {
    private int giftId;
    private String giftName = "";
    private String icon = "";
    private int price;
    /**
     * Starts false on every new bean, so a freshly built list shows no gift picked until setSelect
     * is called.
     */
    private boolean select;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
