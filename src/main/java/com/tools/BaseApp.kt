/*
 * Base Application: publishes itself as BaseApp.application in onCreate, and lets subclasses react
 * to login and logout and report the channel the package was built for.
 */
package com.tools

import android.app.Application
import com.library.BuildConfig

abstract class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    /**
     * Called when the user is logged out, with the tip to show (empty for a plain logout).
     */
    open fun onUserLogout(tipMsg: String) {}

    open fun onUserLogin(tipMsg: String) {}

    /**
     * The channel this package was built for; its code goes with every request.
     */
    abstract fun getPackageChannel(): ChannelInfoBean

    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var application: BaseApp

        /**
         * Read once from the library's BuildConfig when the companion is loaded.
         */
        val IS_TEST_SERVER: Boolean = BuildConfig.JENKINS_IS_TEST_SERVER

        val versionName: String = BuildConfig.VERSION_NAME
    }
}
