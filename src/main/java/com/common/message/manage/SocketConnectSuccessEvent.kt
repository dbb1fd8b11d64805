package com.common.message.manage

/**
 * The socket is logged in (2001): rooms can be entered.
 */
class SocketConnectSuccessEvent
