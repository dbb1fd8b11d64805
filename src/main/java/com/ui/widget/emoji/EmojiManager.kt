/*
 * Holds the app-wide emoji provider that install() sets and the input's emoji panel reads.
 */
package com.ui.widget.emoji

object EmojiManager {

    @JvmStatic
    var provider: EmojiProvider? = null
        private set

    @JvmStatic
    fun install(provider: EmojiProvider) {
        this.provider = provider
    }
}
