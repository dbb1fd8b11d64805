package com.tools.permission.annotation

/**
 * Marks the method MPermission calls when the request with this code is denied.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnMPermissionDenied(val value: Int)
