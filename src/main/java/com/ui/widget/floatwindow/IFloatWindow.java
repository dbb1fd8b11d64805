/*
 * What callers get back from FloatWindow.get(tag); removal goes through FloatWindow.destroy.
 */
package com.ui.widget.floatwindow;

/**
 * A float window built by {@link FloatWindow.B}.
 */
public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();
}
