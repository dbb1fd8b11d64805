/*
 * A one-method callback a banner owner implements to react to taps.
 */
package com.ui.widget.banner

/**
 * A tap on the banner's item at [position].
 */
interface BannerItemListener {
    fun onClick(position: Int)
}
