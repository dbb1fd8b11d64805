/*
 * Runs one APK download for a single URL and reports the outcome to the view. download() asks
 * DownloadManager for the target file. If FileUtils.checkFile accepts that file, it reports
 * success and publishes ApkDownloadEvent at once. Otherwise it downloads to the same path with
 * "___download" appended, using mListener. The listener forwards errors and percentage progress to
 * the view. On completion it renames the file to drop the suffix and publishes the event.
 * onDestroy stops the download keyed by the URL.
 */
package framework.telegram.support.tools.download

import com.library.R
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.tools.BaseApp
import com.tools.download.ApkDownloadEvent
import com.tools.download.DownloadContract
import com.tools.download.DownloadManager
import com.tools.event.EventBus
import com.tools.file.FileUtils
import java.io.File

class DownloadPresenterImpl(private val mUrl: String, val mView: DownloadContract.View) : DownloadContract.Presenter {

    private val mListener = object : DownloadListener3() {
        override fun warn(task: DownloadTask) {
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
        }

        override fun started(task: DownloadTask) {
        }

        override fun canceled(task: DownloadTask) {
        }

        override fun error(task: DownloadTask, e: Exception) {
            // A null exception message becomes the text "null" here rather than throwing.
            mView.downloadError(e.message.toString())
        }

        override fun completed(task: DownloadTask) {
            mView.downloadSucess(BaseApp.application.getString(R.string.the_task_has_been_downloaded))
            task.file?.let {
                // drop the temporary suffix now that the download is finished
                val newValue = it.absolutePath.replace("___download", "")
                it.renameTo(File(newValue))
                // The event is published only when the task reports a file.
                EventBus.publishEvent(ApkDownloadEvent(mUrl))
            }
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            // Skipping a non-positive length avoids dividing by zero when the size is unknown.
            if (totalLength > 0) {
                // Integer division happens before toFloat, so only whole percentages appear, e.g.
                // 512 of 1024 gives 50.0.
                val percent = (currentOffset * 100 / totalLength).toFloat()
                mView.setDownloadProgress(percent)
            }
        }

    }

    override fun download() {
        // A null save file means nothing starts and the view gets no callback.
        DownloadManager.generateDownloadApKSaveFile(mUrl)?.let {
            if (!FileUtils.checkFile(it)) {
                DownloadManager.download(mUrl, mUrl, File(it.absolutePath + "___download"), mListener)
            } else {
                mView.downloadSucess(BaseApp.application.getString(R.string.the_task_has_been_downloaded))
                EventBus.publishEvent(ApkDownloadEvent(mUrl))
            }
        }
    }

    override fun onDestroy() {
        DownloadManager.stopDownload(mUrl)
    }

}
