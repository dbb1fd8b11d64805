package com.common.event

/**
 * The user sent a feedback.
 */
class AdviseCreateEvent
