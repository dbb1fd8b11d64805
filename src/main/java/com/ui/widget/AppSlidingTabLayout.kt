/*
 * Adds to FlycoTabLayout's SlidingTabLayout an overload that takes the tab titles as a list.
 */
package com.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout

/**
 * The FlycoTabLayout tab strip, taking its titles as a list.
 */
class AppSlidingTabLayout @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : SlidingTabLayout(context, attrs, defStyleAttr) {

    fun setViewPager(vp: ViewPager, titles: List<String>) {
        // Forwards to the library's array overload; Kotlin resolves to it because the second
        // argument is an Array.
        setViewPager(vp, titles.toTypedArray())
    }
}
