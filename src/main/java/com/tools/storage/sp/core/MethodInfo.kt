package com.tools.storage.sp.core

import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Parses [Method] to extract data with [Annotation]
 */
internal class MethodInfo(method: Method, args: Array<Any>?) {
    val returnType: Type = method.genericReturnType

    /**
     * returnType must stay declared above this line and key, because getActionType and
     * getKeyFromMethod read it while the object is still initializing.
     */
    val actionType: Int = getActionType(method, args)

    val key: String = getKey(method)

    /**
     * Action codes: 0 - get, 1 - set, 2 - remove, 3 - clear.
     */
    private fun getActionType(method: Method, args: Array<Any>?): Int {
        var result = -1
        // Remove or Clear decides the action before any parameter checks.
        method.annotations.any {
            when (it) {
                is Remove -> {
                    result = 2
                    true
                }
                is Clear -> {
                    result = 3
                    true
                }
                else -> false
            }
        }
        if (result != -1) {
            return result
        }
        if (args != null && args.size > 1) {
            throw methodError(method, "${method.name} method has more than one parameter")
        }

        val value = args?.getOrNull(0)
        val hasReturn = returnType != Void.TYPE
        val isDefault = method.parameterAnnotations.any {
            it.any { it is Default }
        }

        // A non-null argument with a return value is allowed only if a parameter carries Default,
        // and it is then read as a get.
        if (value != null && !isDefault && hasReturn) {
            throw methodError(method, "Setter method ${method.name} should not have return value")
        }
        return if (hasReturn) 0 else 1
    }

    /** Obtains the key from [method]. */
    private fun getKey(method: Method): String {
        var result = ""
        method.annotations.forEach {
            when (it) {
                is Key -> {
                    result = it.value.trim()
                }
            }
        }
        // A blank Key value falls back to the key derived from the method name.
        if (result.isEmpty()) {
            result = getKeyFromMethod(method)
        }
        return result
    }

    /**
     * Return key for method in case if key wasn't set in [Annotation].
     *
     * Evaluates key from method name:
     * - If return type is Boolean and method name starts with "is", then startIndex of key is 2
     * - If method name starts with "get", startIndex of key is 3
     * - If method name starts with "put", startIndex of key is 3
     * - If method name starts with "set", startIndex of key is 3
     * - If method name starts with "remove", startIndex of key is 6
     */
    private fun getKeyFromMethod(method: Method): String {
        // The whole name is lowercased before the prefix is stripped, so "getUserName" gives
        // "username". Names matching no prefix are used whole.
        var result = method.name.toLowerCase()
        when {
            // Boolean::class.java is the primitive boolean, so this applies only to methods
            // returning primitive boolean.
            result.startsWith("is") && returnType == Boolean::class.java -> {
                result = result.substring(2)
            }
            result.startsWith("get") -> {
                result = result.substring(3)
            }
            result.startsWith("put") -> {
                result = result.substring(3)
            }
            result.startsWith("set") -> {
                result = result.substring(3)
            }
            result.startsWith("remove") -> {
                result = result.substring(6)
            }
        }
        return result
    }

    /**
     * Builds [RuntimeException] for invalid method declaration.
     *
     * @param method which caused problem.
     * @param message describing the problem,
     * @param args arguments for info formatting.
     */
    private fun methodError(method: Method, message: String, vararg args: Any): RuntimeException {
        var result = message
        // Formatting runs only when args are given, so a literal '%' in a plain message is kept as
        // written.
        if (args.isNotEmpty()) {
            result = String.format(message, *args)
        }
        return IllegalArgumentException("${method.declaringClass.simpleName}.${method.name}:$result")
    }
}
