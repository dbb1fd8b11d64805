/*
 * Base activity on RxAppCompatActivity: onCreate sets the layout, then calls initView and initData
 * in that order, so data loading can rely on views that already exist.
 */
package com.tools

import android.os.Bundle
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * Sets the content view from [mLayoutId] (none when it is 0), then runs [initView] and [initData].
 */
abstract class BaseActivity : RxAppCompatActivity() {

    abstract var mLayoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 skips setContentView, so such a subclass must set any content itself.
        if (mLayoutId != 0) {
            setContentView(mLayoutId)
        }
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()

    /**
     * Whether the screen hides the system bars; a screen that switches them overrides this.
     */
    open fun toggleImmersive(): Boolean = false

    /**
     * Leaves the app: every activity of the task is finished.
     */
    fun exitApp() {
        finishAffinity()
    }
}
