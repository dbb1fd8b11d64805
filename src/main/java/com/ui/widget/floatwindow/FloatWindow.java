/*
 * Keeps float windows in a static map keyed by tag. build() replaces any window under the same tag
 * with a new FloatWindowImpl made from the builder's fields, but does not show it: a caller
 * fetches it with get(tag) and calls show(), and destroy(tag) removes the entry and dismisses the
 * window.
 */
package com.ui.widget.floatwindow;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Windows floating over the app (and, if asked, over the home screen), kept by tag:
 * {@code FloatWindow.with(appContext).setTag(..).setView(..)...build()}, then {@link #get} and
 * {@link #destroy}. Showing one needs the overlay permission (see permission.FloatWindowManager).
 */
public class FloatWindow {

    private static final Map<String, FloatWindowImpl> sWindows = new HashMap<>();

    private FloatWindow() {
    }

    public static B with(Context applicationContext) {
        return new B(applicationContext);
    }

    /**
     * @return the window built with this tag, or null
     */
    public static IFloatWindow get(String tag) {
        return sWindows.get(tag);
    }

    public static void destroy(String tag) {
        FloatWindowImpl window = sWindows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class B {
        final Context context;
        /**
         * Builders left without setTag share this tag, so a second such build replaces the first
         * window.
         */
        String tag = "default_float_window_tag";
        View view;
        int width;
        int height;
        boolean filterShow = true;
        /**
         * The empty default filter lets the window show over every activity.
         */
        Class<?>[] filterActivities = new Class<?>[0];
        boolean desktopShow;
        ViewStateListener viewStateListener;

        B(Context applicationContext) {
            // Keeps the application context, not the caller's, which FloatWindowImpl needs to
            // register for activity lifecycle callbacks.
            context = applicationContext.getApplicationContext();
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param show true: the window shows only over these activities; false: it hides over them
         */
        public B setFilter(boolean show, Class<?>... activities) {
            filterShow = show;
            filterActivities = activities;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        /**
         * @param show whether the window stays when the app goes to the background
         */
        public B setDesktopShow(boolean show) {
            desktopShow = show;
            return this;
        }

        public void build() {
            // Dismissing the old window first removes its view and its lifecycle callbacks before
            // the map entry is overwritten; otherwise they would stay attached with no entry left
            // to reach them.
            destroy(tag);
            sWindows.put(tag, new FloatWindowImpl(this));
        }
    }
}
