/*
 * Builds page addresses from the stored file host, falling back to Constants.fileHost when none is
 * stored.
 */
package com.common.webview

import android.text.TextUtils
import com.common.Constants
import com.common.sp.CommonPref
import com.tools.storage.sp.SharePreferencesStorage

/**
 * Addresses of the pages the app shows in its web page; they are served by the file host.
 */
object WebUrlConfig {
    fun getUserProtocolUrl(): String {
        val fileUrl = SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getFileUrl()
        // The page name is simply appended, so the host must end with "/" to give a valid path.
        return (if (TextUtils.isEmpty(fileUrl)) Constants.fileHost else fileUrl) + "agreement.html"
    }
}
