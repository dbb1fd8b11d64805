package com.tools.permission.annotation

/**
 * Marks the method MPermission calls when the request with this code is denied for good (never ask again).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class OnMPermissionNeverAskAgain(val value: Int)
