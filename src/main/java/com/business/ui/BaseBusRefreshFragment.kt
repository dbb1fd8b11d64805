/*
 * Each subclass decides in onRefresh whether a reselect reloads. RecommendFragment reloads only
 * after a wait.
 */
package com.business.ui

import com.tools.BaseFragment

/**
 * A page inside one of the main tabs; the tab calls [onRefresh] each time the page is selected.
 */
abstract class BaseBusRefreshFragment : BaseFragment() {
    abstract fun onRefresh()
}
