/*
 * Builds a dynamic proxy for a preferences interface. MethodInfo turns each call into a key, a
 * return type and an action, which are then served from one SharedPreferences file. Reads go
 * through get and writes through put, and every change is saved with apply(). The proxy answers
 * equals, hashCode and toString itself, without touching the file.
 */
package com.tools.storage.sp.core

import android.content.Context
import android.content.SharedPreferences
import java.lang.reflect.Proxy
import java.lang.reflect.Type

/**
 * Implements a preferences interface over the SharedPreferences file [create] is given: getters
 * read, put/set methods write, and @Remove / @Clear methods remove. Numbers, booleans and strings
 * are stored as they are; other objects go through [DefaultConverterFactory]. A getter with no
 * stored value returns its @Default argument, else "" for strings and zero or false.
 */
class IdeasPreference {
    /**
     * One converter factory per instance, shared by every proxy it creates.
     */
    private val mConverterFactory: Converter.Factory = DefaultConverterFactory()

    @Suppress("UNCHECKED_CAST")
    fun <T> create(context: Context, clazz: Class<T>, name: String): T {
        val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "${clazz.simpleName}($name)"
                }
            }
            val info = MethodInfo(method, args)
            // An actionType of 0 reads, 1 writes and 2 removes the key; any other value clears the
            // whole file.
            when (info.actionType) {
                // The first argument, if there is one, is the default for a missing key; args is
                // null for a method with no parameters.
                0 -> get(preferences, info.key, info.returnType, args?.getOrNull(0))
                1 -> {
                    // The declared parameter type, not the value's class, picks the converter, so
                    // generic types such as List<String> keep their type arguments.
                    put(preferences.edit(), info.key, args?.getOrNull(0), method.genericParameterTypes[0]).apply()
                    null
                }
                2 -> {
                    // apply() changes the in-memory values at once and writes to disk in the
                    // background.
                    preferences.edit().remove(info.key).apply()
                    null
                }
                else -> {
                    preferences.edit().clear().apply()
                    null
                }
            }
        } as T
    }

    private fun get(preferences: SharedPreferences, key: String, type: Type, default: Any?): Any? {
        val has = preferences.contains(key)
        // A key must be read with the type it was written with, or SharedPreferences throws
        // ClassCastException (an Int read as Long, for example). Any other type is stored as a
        // string and converted back, and a missing key gives the default or null.
        return when (type) {
            // Example: a String getter with no stored key returns "" when called with no argument,
            // and returns "guest" when called with "guest".
            String::class.java -> if (has) preferences.getString(key, "") else default ?: ""
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> if (has) preferences.getInt(key, 0) else default ?: 0
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> if (has) preferences.getLong(key, 0L) else default ?: 0L
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> if (has) preferences.getFloat(key, 0f) else default ?: 0f
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> if (has) preferences.getBoolean(key, false) else default ?: false
            else -> if (has) mConverterFactory.toType<Any>(type).convert(preferences.getString(key, null)) else default
        }
    }

    private fun put(editor: SharedPreferences.Editor, key: String, value: Any?, type: Type): SharedPreferences.Editor {
        return when (value) {
            // Putting null removes the key instead of storing anything.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, mConverterFactory.fromType<Any>(type).convert(value))
        }
    }
}
