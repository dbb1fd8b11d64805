/*
 * Turns a Parcelable into Base64 text by writing it to a pooled Parcel and taking its raw bytes.
 * Null input gives null, and the Parcel is recycled once its bytes are copied out.
 */
package com.tools.storage.sp.core

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

internal class FromParcelableConverter : Converter<Parcelable, String> {
    override fun convert(value: Parcelable?): String? {
        if (value == null) {
            return null
        } else {
            val parcel = Parcel.obtain()
            value.writeToParcel(parcel, 0)
            val bytes = parcel.marshall()
            parcel.recycle()
            return Base64.encodeToString(bytes, Base64.DEFAULT)
        }
    }
}
