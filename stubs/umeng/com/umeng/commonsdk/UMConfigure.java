// Stand-in for the Umeng analytics SDK (an analytics vendor, not served here): it keeps the settings
// it is given and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static boolean encryptEnabled;
    public static boolean logEnabled;

    private UMConfigure() {
    }

    /**
     * Stores only the key; Umeng's init also uses channel, device type and secret.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
