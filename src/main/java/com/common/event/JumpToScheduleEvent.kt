package com.common.event

/** Asks the main screen to show the Schedule tab. */
class JumpToScheduleEvent
