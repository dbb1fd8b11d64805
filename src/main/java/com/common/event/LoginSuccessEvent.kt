/*
 * An event with no data: receivers react to its type alone.
 */
package com.common.event

class LoginSuccessEvent
