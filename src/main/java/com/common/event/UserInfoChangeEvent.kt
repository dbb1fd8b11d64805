package com.common.event

/**
 * The logged-in user's data changed; [content] tells what changed.
 */
class UserInfoChangeEvent(val content: Any)
