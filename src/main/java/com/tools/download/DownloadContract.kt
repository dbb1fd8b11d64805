/*
 * Pairs the download screen with its presenter: the view gets success, error and progress, and the
 * presenter starts and releases the download.
 */
package com.tools.download

object DownloadContract {
    interface View {
        fun downloadSucess(str: String)

        fun downloadError(str: String)

        /** Percent, 0 to 100. */
        fun setDownloadProgress(progress: Float)
    }

    interface Presenter {
        fun download()

        fun onDestroy()
    }
}
