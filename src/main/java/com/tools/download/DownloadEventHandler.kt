/*
 * Listens on the EventBus for ApkDownloadEvent posts, handled on the Android main thread. For each
 * event that has a download URL, it installs the APK at the save path DownloadManager derives from
 * that URL.
 */
package com.tools.download

import android.text.TextUtils
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.tools.APKUtils
import com.tools.tools.ThreadUtils
import io.reactivex.android.schedulers.AndroidSchedulers

object DownloadEventHandler {

    fun initEvent() {
        EventBus.getFlowable(ApkDownloadEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Events that are null or have an empty URL are dropped. The file is found
                    // again from the URL, because the event does not carry it.
                    if (it != null && !TextUtils.isEmpty(it.downloadUrl)) {
                        val saveFile = DownloadManager.generateDownloadApKSaveFile(it.downloadUrl!!)
                        ThreadUtils.runOnUIThread {
                            APKUtils.installApk(saveFile, BaseApp.application)
                        }
                    }
                }
    }
}
