package com.tools.permission.annotation

/**
 * Marks the method MPermission calls when the request with this code is granted.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnMPermissionGranted(val value: Int)
