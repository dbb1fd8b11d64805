/*
 * Decompresses a whole gzip payload in memory; input that is not gzip throws an IOException.
 */
package com.tools.http.tools

import java.util.zip.GZIPInputStream

object ZipUtils {
    fun unGZip(data: ByteArray): ByteArray {
        return GZIPInputStream(data.inputStream()).use { it.readBytes() }
    }
}
