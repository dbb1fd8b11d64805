/*
 * The calls a presenter makes on its screen: data with a type tag, the empty state, and an error
 * text.
 */
package com.tools;

/**
 * What every screen shows for its presenter. Java, so that views may take the values as nullable
 * or not.
 */
public interface BaseView {
    void showData(Object data, int type);

    void showEmpty();

    void showErrMsg(String msg);
}
