package com.common.event

/** The user followed or unfollowed an anchor. */
class ConcernChangeEvent
