/*
 * Keeps one okdownload task per tag in a map guarded by the object's lock. download makes sure
 * okdownload is set up, cancels any task under the same tag, then builds and enqueues the new one;
 * stopDownload cancels the task and forgets it. generateDownloadApKSaveFile picks the target file.
 */
package com.tools.download

import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.tools.BaseApp
import java.io.File

/**
 * Downloads through okdownload; each task is kept under its tag until it ends or is stopped.
 */
object DownloadManager {
    private val mTasks = HashMap<String, DownloadTask>()

    /**
     * Where the APK of [url] is saved: the app's download folder, under the URL's file name.
     */
    fun generateDownloadApKSaveFile(url: String): File? {
        // Drops the query and keeps the last path segment: .../app/release.apk?v=3 gives
        // release.apk, while a URL ending in / gives an empty name and so null.
        val name = url.substringBefore('?').substringAfterLast('/')
        if (name.isEmpty()) {
            return null
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the folder
        // falls back to internal storage.
        val dir = BaseApp.application.getExternalFilesDir("download") ?: File(BaseApp.application.filesDir, "download")
        dir.mkdirs()
        return File(dir, name)
    }

    @Synchronized
    fun download(tag: String, url: String, file: File, listener: DownloadListener) {
        initOkDownload()
        mTasks.remove(tag)?.cancel()
        // The file must have a parent folder, as the ones from generateDownloadApKSaveFile do.
        val task = DownloadTask.Builder(url, file.parentFile!!)
            .setFilename(file.name)
            .setMinIntervalMillisCallbackProcess(100)
            .setPassIfAlreadyCompleted(false)
            .build()
        mTasks[tag] = task
        task.enqueue(listener)
    }

    @Synchronized
    fun stopDownload(tag: String) {
        mTasks.remove(tag)?.cancel()
    }

    /** The library's own provider is not merged into the manifest, so it is set up here. */
    private fun initOkDownload() {
        // with() throws IllegalStateException when okdownload has no context yet; an instance
        // built on the application context is then installed.
        try {
            OkDownload.with()
        } catch (e: IllegalStateException) {
            OkDownload.setSingletonInstance(OkDownload.Builder(BaseApp.application).build())
        }
    }
}
