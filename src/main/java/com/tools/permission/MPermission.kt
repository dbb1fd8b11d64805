/*
 * Builder-style request: with(activity), then setRequestCode and permissions, then request(). The
 * activity must forward its onRequestPermissionsResult to the companion function of the same name.
 * That function sorts the answer into granted, never-ask-again or denied, and calls the matching
 * annotated method by reflection.
 */
package com.tools.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tools.permission.annotation.OnMPermissionDenied
import com.tools.permission.annotation.OnMPermissionGranted
import com.tools.permission.annotation.OnMPermissionNeverAskAgain

/**
 * Asks for runtime permissions and answers through the activity's methods annotated with the
 * request code: granted, denied, or denied for good.
 */
class MPermission private constructor(private val activity: Activity) {
    private var requestCode = 0
    private var permissions: Array<out String> = emptyArray()

    fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }

    fun permissions(vararg permissions: String) = apply { this.permissions = permissions }

    fun request() {
        // Permissions already granted are left out; when none remain, the granted method runs at
        // once and no system dialog is shown.
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            invoke(activity, requestCode, OnMPermissionGranted::class.java)
        } else {
            ActivityCompat.requestPermissions(activity, denied.toTypedArray(), requestCode)
        }
    }

    companion object {
        fun with(activity: Activity) = MPermission(activity)

        fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // A permission counts as denied when its result is anything but granted, including a
            // missing result.
            val denied = permissions.filterIndexed { i, _ ->
                grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED
            }
            when {
                denied.isEmpty() -> invoke(activity, requestCode, OnMPermissionGranted::class.java)
                // When no denied permission would show a rationale, the user chose not to be asked
                // again. If the activity has no never-ask-again method for this code, invoke
                // returns false and the denied method runs instead.
                denied.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
                        && invoke(activity, requestCode, OnMPermissionNeverAskAgain::class.java) -> Unit
                else -> invoke(activity, requestCode, OnMPermissionDenied::class.java)
            }
        }

        /** Calls the activity's method annotated with [annotation] for [requestCode]; false when none. */
        private fun invoke(activity: Activity, requestCode: Int, annotation: Class<out Annotation>): Boolean {
            // Only public methods are searched, inherited ones too, and the first whose annotation
            // carries requestCode wins. It is called with no arguments, so it must take none.
            val method = activity.javaClass.methods.firstOrNull { m ->
                when (val a = m.getAnnotation(annotation)) {
                    is OnMPermissionGranted -> a.value == requestCode
                    is OnMPermissionDenied -> a.value == requestCode
                    is OnMPermissionNeverAskAgain -> a.value == requestCode
                    else -> false
                }
            } ?: return false
            method.invoke(activity)
            return true
        }
    }
}
