/*
 * FloatWindowManager calls exactly one of these, synchronously, for each check.
 */
package com.ui.widget.floatwindow;

/**
 * Result of the overlay permission check.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
