/*
 * Checks whether this app's notifications are on, and sends the user to the settings screen where
 * they can be switched.
 */
package com.tools.tools

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationUtils {

    /**
     * Whether the system lets this app show notifications.
     */
    fun notificationSwitchOn(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Opens the system screen of this app's notification settings, where the user turns them on
     * or off.
     */
    fun showNotificationWindow(context: Context) {
        // The package name extra tells the settings screen which app's notifications to show.
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName))
    }
}
