/*
 * Shows the builder's view as an overlay window and keeps it in step with the app's activities.
 * The view is added to the WindowManager on the first show() and afterwards only switched between
 * visible and invisible; dismiss() removes it. Once shown and until dismissed, each resumed
 * activity reapplies the filter, and when the last started activity stops the window hides or,
 * with desktop showing, stays and reports it.
 */
package com.ui.widget.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view added to the WindowManager as an overlay; it follows the app's activities (filter,
 * desktop) once shown.
 */
class FloatWindowImpl implements IFloatWindow, Application.ActivityLifecycleCallbacks {

    private final FloatWindow.B mB;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final Application mApplication;
    private boolean mAdded;
    private boolean mShown;
    /**
     * Starts at 1, so the count reaches zero only after one more stop than the starts seen since
     * registration.
     */
    private int mStartedActivities = 1;

    FloatWindowImpl(FloatWindow.B b) {
        mB = b;
        mWindowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // Android 8 and later take the application overlay type for app windows over other apps;
        // older versions use the phone type.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and the keyboard stay with the activity below; no limits
        // lets the window reach past the screen edges.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = b.width;
        mParams.height = b.height;
        // First position: right edge, bottom at two thirds of the screen height; on a 1080x2400
        // screen a 200x200 window gets x 880 and y 1400.
        mParams.x = b.context.getResources().getDisplayMetrics().widthPixels - b.width;
        mParams.y = b.context.getResources().getDisplayMetrics().heightPixels * 2 / 3 - b.height;
        // Without an Application context no callbacks are registered, so the filter and background
        // handling never run.
        mApplication = b.context instanceof Application ? (Application) b.context : null;
        if (mApplication != null) {
            mApplication.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void show() {
        // Set before the view is added so later resumes reapply the filter; hide() leaves it set,
        // so a hidden window can come back.
        mShown = true;
        if (!mAdded) {
            mWindowManager.addView(mB.view, mParams);
            mAdded = true;
        }
        mB.view.setVisibility(View.VISIBLE);
        if (mB.viewStateListener != null) {
            mB.viewStateListener.onShow();
        }
    }

    @Override
    public void hide() {
        // Does nothing if the view was never added or is already hidden, so onHide fires once per
        // hide.
        if (!mAdded || mB.view.getVisibility() != View.VISIBLE) {
            return;
        }
        mB.view.setVisibility(View.INVISIBLE);
        if (mB.viewStateListener != null) {
            mB.viewStateListener.onHide();
        }
    }

    @Override
    public boolean isShowing() {
        return mAdded && mB.view.getVisibility() == View.VISIBLE;
    }

    void dismiss() {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        if (mAdded) {
            mWindowManager.removeView(mB.view);
            mAdded = false;
        }
        mShown = false;
        if (mB.viewStateListener != null) {
            mB.viewStateListener.onDismiss();
        }
    }

    private boolean showsOver(Activity activity) {
        if (mB.filterActivities.length == 0) {
            return true;
        }
        boolean listed = false;
        for (Class<?> c : mB.filterActivities) {
            if (c.isInstance(activity)) {
                listed = true;
                break;
            }
        }
        // With filterShow true a listed activity shows the window; with filterShow false the same
        // activity hides it; unlisted activities get the opposite.
        return listed == mB.filterShow;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!mShown) {
            return;
        }
        if (showsOver(activity)) {
            if (!isShowing()) {
                show();
            }
        } else {
            hide();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        if (mStartedActivities <= 0 && mShown) {
            if (mB.desktopShow) {
                if (mB.viewStateListener != null) {
                    mB.viewStateListener.onBackToDesktop();
                }
            } else {
                hide();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
