/*
 * Reads and changes single bits of bytes and ints.
 */
package com.tools.http.tools

/**
 * Bits are counted from the lowest: bit 0 is the least significant.
 */
object BitUtils {
    fun checkBitValue(b: Byte, bit: Int): Boolean {
        // Example: the byte 0b0000_0100 gives true for bit 2 and false for bit 1.
        return (b.toInt() shr bit) and 1 == 1
    }

    fun setBitValue(b: Byte, bit: Int, value: Byte): Byte {
        val mask = 1 shl bit
        // Any nonzero value sets the bit; only 0 clears it.
        return (if (value.toInt() == 0) b.toInt() and mask.inv() else b.toInt() or mask).toByte()
    }

    /**
     * Sets one bit of one byte of [value]; [byteIndex] counts big-endian, so 3 is the lowest byte.
     */
    fun setBitValue(value: Int, byteIndex: Int, bit: Int, flag: Boolean): Int {
        // byteIndex 3 with bit 0 gives mask 1; byteIndex 0 with bit 7 gives 1 shl 31, the sign
        // bit.
        val mask = 1 shl ((3 - byteIndex) * 8 + bit)
        return if (flag) value or mask else value and mask.inv()
    }
}
