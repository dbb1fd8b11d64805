/*
 * Base fragment: onCreateView inflates mLayoutId, and onViewCreated runs initView and then
 * loadData, which runs initData at most once per view. With isLazyLoad, loading waits until
 * setUserVisibleHint reports the page visible. onDestroyView resets both flags, so a recreated
 * view loads again.
 */
package com.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * Inflates [mLayoutId] and runs [initView]; [initData] runs at once, or, when [isLazyLoad] is set,
 * the first time the page is visible to the user.
 */
abstract class BaseFragment : RxFragment() {

    abstract var isLazyLoad: Boolean

    abstract var mLayoutId: Int

    abstract val fragmentName: String

    private var hasInitView = false

    private var hasInitData = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(mLayoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        hasInitView = true
        // A lazy page that is already visible when its view is made loads now; otherwise
        // setUserVisibleHint loads it later.
        if (!isLazyLoad || userVisibleHint) {
            loadData()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists; hasInitView holds loading back until
        // onViewCreated.
        if (isVisibleToUser && hasInitView) {
            loadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hasInitView = false
        hasInitData = false
    }

    private fun loadData() {
        // Swiping back to a page that has loaded does not run initData again.
        if (!hasInitData) {
            hasInitData = true
            initData()
        }
    }

    fun getHasInitView(): Boolean = hasInitView

    abstract fun initView()

    abstract fun initData()
}
