/*
 * Read through SharePreferencesStorage.createStorageInstance(CommonPref), as WebUrlConfig does.
 * Most addresses have only a getter in this interface.
 */
package com.common.sp;

import com.tools.storage.sp.core.Default;

/**
 * App-wide settings (the "default" preferences): the server addresses, which override the ones in
 * Constants when set, and the time of the last update check.
 */
public interface CommonPref {
    String getLoginUrl();

    void putLoginUrl(String url);

    String getBizUrl();

    String getJsonUrl();

    String getFileUploadUrl();

    String getFileUrl();

    /** The message socket's address for a guest (a logged-in account has its own). */
    String getSessionUrl();

    void putConfigUrl(String url);

    void putLastManualLoginTime(long time);

    /**
     * The argument is returned when no check time has been stored yet.
     */
    long getCheckVersionsTimeLong(@Default long defaultValue);

    void putCheckVersionsTimeLong(long time);
}
