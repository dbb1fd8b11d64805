/*
 * Converter turns a stored value into its preference string or back; the Factory hands out one for
 * a given declared type in each direction.
 */
package com.tools.storage.sp.core

import java.lang.reflect.Type

/**
 * Turns a stored value from one form into another (an object into the string kept in preferences,
 * or back).
 */
interface Converter<F, T> {
    fun convert(value: F?): T?

    interface Factory {
        fun <F> fromType(fromType: Type): Converter<F, String>

        fun <T> toType(toType: Type): Converter<String, T>
    }
}
