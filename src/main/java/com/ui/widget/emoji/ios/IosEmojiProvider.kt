/*
 * Builds its list once at construction: 56 consecutive code points, both ends included, then eight
 * single ones, each turned into a string by Character.toChars.
 */
package com.ui.widget.emoji.ios

import com.ui.widget.emoji.EmojiProvider

/**
 * Common face and gesture emoji, drawn by the system font.
 */
class IosEmojiProvider : EmojiProvider {

    override val emojis: List<String> = (0x1F600..0x1F637).map { String(Character.toChars(it)) } +
            listOf(0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F525, 0x1F389).map { String(Character.toChars(it)) }
}
