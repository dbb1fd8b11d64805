/*
 * Picks string converters for preference values by class. Serializable types go through Java
 * serialization and Parcelable types through Parcel, and both end up as Base64 text. fromType
 * supplies the converter for writing a value and toType the one for reading it back. The three
 * stateless converters are created lazily, once per factory, while each Parcelable read gets a
 * fresh converter that holds the class's CREATOR.
 */
package com.tools.storage.sp.core

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import java.io.Serializable
import java.lang.reflect.Type

internal class DefaultConverterFactory : Converter.Factory {

    private val mFromSerializableConverter: FromSerializableConverter by lazy {
        FromSerializableConverter()
    }
    private val mToSerializableConverter: ToSerializableConverter by lazy {
        ToSerializableConverter()
    }
    private val mFromParcelableConverter: FromParcelableConverter by lazy {
        FromParcelableConverter()
    }

    override fun <F> fromType(fromType: Type): Converter<F, String> {
        if (fromType is Class<*>) {
            // Serializable is tested first, so a class that is both Serializable and Parcelable
            // uses Java serialization in both directions.
            if (Serializable::class.java.isAssignableFrom(fromType)) {
                return mFromSerializableConverter as Converter<F, String>
            } else if (Parcelable::class.java.isAssignableFrom(fromType)) {
                return mFromParcelableConverter as Converter<F, String>
            }
        }
        // Types that are not a Class, such as a parameterized List<String>, also end up here.
        throw IllegalArgumentException("DefaultConverterFactory supports only Serializable and Parcelable")
    }

    override fun <T> toType(toType: Type): Converter<String, T> {
        if (toType is Class<*>) {
            if (Serializable::class.java.isAssignableFrom(toType)) {
                return mToSerializableConverter as Converter<String, T>
            } else if (Parcelable::class.java.isAssignableFrom(toType)) {
                try {
                    // getField sees only public members and get(null) reads a static value, so
                    // CREATOR must be a public static field.
                    val field = toType.getField("CREATOR")
                    val creator = field.get(null) as Parcelable.Creator<T>
                    return ToParcelableConverter(creator)
                } catch (ignored: IllegalAccessException) {
                    ignored.printStackTrace()
                } catch (ignored: NoSuchFieldException) {
                    ignored.printStackTrace()
                }

            }
        }
        throw IllegalArgumentException("DefaultConverterFactory supports only Serializable and Parcelable")
    }

    private class ToParcelableConverter<T>(var creator: Parcelable.Creator<T>) : Converter<String, T> {
        override fun convert(value: String?): T? {
            if (value.isNullOrEmpty()) {
                return null
            } else {
                val bytes = Base64.decode(value, Base64.DEFAULT)
                val parcel = Parcel.obtain()
                parcel.unmarshall(bytes, 0, bytes.size)
                // unmarshall leaves the position at the end of the data, so it is rewound before
                // the creator reads.
                parcel.setDataPosition(0)
                return creator.createFromParcel(parcel).also { parcel.recycle() }
            }
        }
    }
}
