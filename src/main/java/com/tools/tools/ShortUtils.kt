/*
 * Converts shorts to two bytes and back; the bytes are written big-endian, and either order can be
 * read.
 */
package com.tools.tools

object ShortUtils {
    /** Big-endian, as the socket header carries the message type. */
    fun shortToBytes(value: Short): ByteArray {
        val v = value.toInt()
        // Example: 0x0102 gives the bytes 1, 2.
        return byteArrayOf((v shr 8).toByte(), v.toByte())
    }

    fun bytesToShort(bytes: ByteArray, littleEndian: Boolean): Short {
        val high = if (littleEndian) bytes[1] else bytes[0]
        val low = if (littleEndian) bytes[0] else bytes[1]
        // Masking with 0xff keeps a negative byte from spreading its sign bits: the bytes 0x01,
        // 0xFF read big-endian give 0x01FF, or 511. Only the first two bytes are read.
        return ((high.toInt() and 0xff shl 8) or (low.toInt() and 0xff)).toShort()
    }
}
