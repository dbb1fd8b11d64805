/*
 * Opens links in other apps.
 */
package com.tools.tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtils {

    /**
     * Opens [url] outside the app (the browser). Nothing happens without a context or without an
     * app that takes the address.
     */
    fun openUrlIntent(ctx: Context?, url: String) {
        if (ctx == null) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A context that is not an activity has no task to join, so the new activity needs
        // NEW_TASK.
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
