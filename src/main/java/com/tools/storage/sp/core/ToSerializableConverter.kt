/*
 * Decodes Base64 text and reads one object back with Java serialization. Null or empty text gives
 * null, and any failure, such as bad Base64 or an unknown class, is printed and returns null.
 */
package com.tools.storage.sp.core

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import java.io.Serializable

internal class ToSerializableConverter : Converter<String, Serializable> {
    override fun convert(value: String?): Serializable? {
        if (value.isNullOrEmpty()) {
            return null
        } else {
            try {
                val decode = Base64.decode(value, Base64.DEFAULT)
                val ois = ObjectInputStream(ByteArrayInputStream(decode))
                return ois.readObject() as Serializable?
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }

        }
        return null
    }
}
