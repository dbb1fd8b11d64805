/*
 * Each of the 16 digest bytes becomes two hex digits, negative bytes included, so the result is
 * always 32 characters long.
 */
package com.common.utils

import java.security.MessageDigest

/**
 * What the servers get instead of the password: its MD5, in lowercase hex.
 */
object PasswordUtils {
    fun getPassword(raw: String): String =
        MessageDigest.getInstance("MD5").digest(raw.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
