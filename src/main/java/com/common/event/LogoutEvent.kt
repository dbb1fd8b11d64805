package com.common.event

/**
 * The user was logged out; a non-empty [tip] says why.
 */
class LogoutEvent(val tip: String)
