/*
 * Interface through which EmojiManager receives the emoji strings to offer.
 */
package com.ui.widget.emoji

/**
 * The emoji the input's emoji panel offers.
 */
interface EmojiProvider {
    val emojis: List<String>
}
