// Stand-in for the Umeng analytics SDK (an analytics vendor, not served here): it keeps the settings
// it is given and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    public enum PageMode { MANUAL }

    public static EScenarioType scenarioType;
    public static PageMode pageMode;
    public static boolean catchUncaughtExceptions;

    private MobclickAgent() {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    /**
     * Only stores the flag; Umeng's SDK installs or removes its crash handler.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }
}
