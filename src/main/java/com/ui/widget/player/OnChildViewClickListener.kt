/*
 * Every method is abstract except changeRate, whose empty default body lets implementers leave it
 * out. The rest cover rate switching, play start and stop, social actions, screen lock, sendDanmu,
 * orientation and the tvScreen group.
 */
package com.ui.widget.player

/**
 * What the player's controls ask of the screen that hosts it.
 */
interface OnChildViewClickListener {
    fun changeToRateHigh()

    fun changeToRateLow()

    fun afterStartPlay()

    fun afterStopPlay()

    fun report()

    fun refresh()

    fun followOrUnfollow()

    fun sendGift()

    fun copy()

    fun lockScreen()

    fun unlockScreen()

    fun sendDanmu(msg: String)

    fun toLandscape()

    fun toPortrait()

    fun back()

    fun tvScreen()

    fun tvScreenChangeDevice()

    fun tvScreenChangeRate()

    fun tvScreenExit()

    //横屏下点击清晰度
    fun changeRate() {
    }
}
