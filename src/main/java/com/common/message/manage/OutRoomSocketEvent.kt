/*
 * Holds only a Boolean flag, so two instances are equal exactly when their flags match.
 */
package com.common.message.manage

data class OutRoomSocketEvent(var noParam: Boolean)
