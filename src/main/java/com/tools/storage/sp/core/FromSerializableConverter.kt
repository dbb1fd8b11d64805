/*
 * Turns a Serializable into Base64 text with Java object serialization. Null input gives null, and
 * any failure, such as a field that can't be serialized, is printed and also yields null.
 */
package com.tools.storage.sp.core

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.io.Serializable

internal class FromSerializableConverter : Converter<Serializable, String> {
    override fun convert(value: Serializable?): String? {
        if (value == null) {
            return null
        } else {
            try {
                val baos = ByteArrayOutputStream()
                val oos = ObjectOutputStream(baos)
                oos.writeObject(value)
                // Closing flushes the stream, so the byte array holds the whole object before it
                // is read.
                oos.close()
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }

        }
        return null
    }
}
