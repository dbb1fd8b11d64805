/*
 * Each check returns true for valid input; otherwise it shows its own error string through
 * ExtendClass.toast and returns false, so callers only need to stop on false.
 */
package com.common.utils

import android.content.Context
import com.common.ExtendClass
import com.common.R

/**
 * Checks of what the user typed; a failed check says why in a toast.
 */
object UserInfoCheckUtil {
    /** A mainland number (+86) has 11 digits starting with 1; others 5 to 15 digits. */
    fun checkMobile(context: Context, phone: String, countryCode: String): Boolean {
        // Regex.matches needs the whole string to match. For "+86", 12345678901 passes but 123 or
        // +8612345678901 fails. countryCode must carry the + to select this rule: "86" gets the
        // 5-to-15-digit rule.
        val pattern = if (countryCode == "+86") Regex("1\\d{10}") else Regex("\\d{5,15}")
        if (!pattern.matches(phone)) {
            ExtendClass.toast(context, context.getString(R.string.phone_format_error))
            return false
        }
        return true
    }

    /** 1 to 20 characters, as the registration's nickname field takes. */
    fun checkUserName(context: Context, name: String): Boolean {
        // length counts UTF-16 units, so an emoji may count as two characters.
        if (name.isEmpty() || name.length > 20) {
            ExtendClass.toast(context, context.getString(R.string.nickname_format_error))
            return false
        }
        return true
    }

    /** 6 to 20 characters, no spaces. */
    fun checkPassword(context: Context, password: String): Boolean {
        if (!Regex("\\S{6,20}").matches(password)) {
            ExtendClass.toast(context, context.getString(R.string.password_format_error))
            return false
        }
        return true
    }
}
