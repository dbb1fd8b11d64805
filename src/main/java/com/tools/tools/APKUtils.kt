/*
 * Starts the system package installer for an APK file.
 */
package com.tools.tools

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object APKUtils {
    /**
     * Asks the system to install the APK; the file is shared through the app's FileProvider.
     */
    fun installApk(file: File?, context: Context) {
        // A null or missing file is ignored.
        if (file == null || !file.exists()) {
            return
        }
        // getUriForFile needs a FileProvider registered with the package name as its authority and
        // a path that covers the file; otherwise it throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName, file)
        // NEW_TASK lets a context that is not an activity start it, and the read grant lets the
        // installer open the content URI.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
