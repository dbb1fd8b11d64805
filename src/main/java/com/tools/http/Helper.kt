/*
 * Byte helpers for the HTTP layer; int2Bytes turns 0x01020304 into the bytes 1, 2, 3, 4.
 */
package com.tools.http

object Helper {
    /** Big-endian: index 3 holds the lowest byte. */
    fun int2Bytes(value: Int): ByteArray {
        return byteArrayOf((value shr 24).toByte(), (value shr 16).toByte(), (value shr 8).toByte(), value.toByte())
    }
}
