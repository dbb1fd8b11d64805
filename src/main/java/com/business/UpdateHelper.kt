/*
 * Asks the server whether a newer app version exists, then leads the user from an update prompt to
 * a download dialog that shows progress. checkUpdate is the manual check and shows a result for
 * every outcome. checkNeedToUpdate is the quieter check: it hands control back through
 * onNotToUpdate whenever no prompt is shown, and it spaces out optional prompts using a saved
 * check time. The prompt's update button opens the download dialog. That dialog builds a
 * DownloadPresenterImpl with this class as its view, so progress and results come back into the
 * override methods. cancel stops the downloader and closes both dialogs.
 */
package com.business

import android.content.Context
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.callbacks.onCancel
import com.obdavex.zhibo.http.LoginProtocol
import com.business.http.resp.UpdateAppBean
import com.common.ExtendClass
import com.common.http.BaseHttpUtils
import com.common.sp.CommonPref
import com.tools.BaseActivity
import com.tools.download.DownloadContract
import com.tools.storage.sp.SharePreferencesStorage
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.AppDialog
import framework.telegram.support.tools.download.DownloadPresenterImpl
import io.reactivex.Observable

class UpdateHelper(view: BaseActivity, context: Context, observable: Observable<ActivityEvent>) : DownloadContract.View {
    private val mBaseActivity: BaseActivity = view
    private val mViewObservalbe = observable
    private var mFirstDialog: AppDialog? = null
    private var mSecondDialog: AppDialog? = null
    private val mContext = context
    var mDownImpl: DownloadPresenterImpl? = null
    private var mProgressBar: ProgressBar? = null

    fun checkUpdate() {
        BaseHttpUtils.getResultForActivity(
            UpdateAppBean::class.java,
            BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).checkVersion(UpdateCheckRequest()),
            mViewObservalbe, {

                // A null result or a null flag shows a toast. Any flag value not listed here shows
                // nothing.
                when (it?.flag) {
                    3 -> {//强制升级
                        showFirstDialog(mBaseActivity, it, false)
                    }
                    2 -> {//选择升级
                        showFirstDialog(mBaseActivity, it, true)
                    }
                    1 -> {//无需升级
                        AppDialog.show(mBaseActivity, mBaseActivity) {
                            message(text = this.context.getString(R.string.no_new_version_available))
                            negativeButton(text = this.context.getString(R.string.cencel))
                            title(text = this.context.getString(R.string.version_updating))
                        }
                    }
                    null -> {
                        ExtendClass.toast(mContext, mContext.getString(R.string.the_update_information_is_empty))
                    }

                }

            }) {
            // Calling toString on a null message shows the text "null".
            ExtendClass.toast(mContext, it.message.toString())
        }
    }


    /**
     * A forced update never calls onNotToUpdate. An optional update calls it only when the prompt
     * is skipped or the user declines it.
     */
    fun checkNeedToUpdate(onNotToUpdate: () -> Unit, error: (String) -> Unit) {
        BaseHttpUtils.getResultForActivity(
            UpdateAppBean::class.java,
            BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).checkVersion(UpdateCheckRequest()),
            mViewObservalbe, {

                when (it?.flag) {
                    3 -> {//强制升级
                        showFirstDialog(mBaseActivity, it, false)
                    }
                    2 -> {//选择升级
                        val checkTime = getCheckTime()
                        // rate is given in hours
                        val needToUpdate = if (it.rate > 0 && checkTime > 0) {
                            val durTime = System.currentTimeMillis() - checkTime
                            // The Long literal keeps the whole product in Long arithmetic.
                            durTime > it.rate * 1000L * 60 * 60
                        } else {
                            true
                        }
                        if (needToUpdate) {
                            showFirstDialog(mBaseActivity, it, true) { onNotToUpdate() }
                        } else {
                            onNotToUpdate()
                        }
                    }
                    1 -> {//无需升级
                        onNotToUpdate()
                    }
                    null -> {
                        error(mContext.getString(R.string.the_update_information_is_empty))
                    }
                    else -> {
                        onNotToUpdate()
                    }

                }

            }) {
            error(it.message.toString())
        }

    }

    /**
     * When isCanCancel is false, the dialog has no cancel button and cannot be dismissed by back
     * or an outside touch. Only the update button remains.
     */
    private fun showFirstDialog(
        lifecycleOwner: LifecycleOwner,
        info: UpdateAppBean,
        isCanCancel: Boolean,
        onNotToUpdate: (() -> Unit)? = null
    ) {
        // The time is saved when the prompt is shown, not when the user chooses. This means forced
        // prompts also restart the throttle window.
        saveCheckTime()

        mFirstDialog = AppDialog.show(mContext, lifecycleOwner) {

            positiveButton(text = this.context.getString(R.string.update)) {
                showDownloadDialog(lifecycleOwner, info.url, isCanCancel)
            }

            message(text = info.content)

            title(text = info.title)


            cancelOnTouchOutside(isCanCancel)
            cancelable(isCanCancel)

            if (isCanCancel) {
                negativeButton(text = this.context.getString(R.string.cencel)) {
                    onNotToUpdate?.invoke()
                }
                // Back or a touch outside declines the update as cancel does.
                onCancel {
                    onNotToUpdate?.invoke()
                }
            }
        }
    }

    /**
     * The download starts as soon as this dialog is built.
     */
    internal fun showDownloadDialog(lifecycleOwner: LifecycleOwner, url: String, isCanCancel: Boolean) {

        mSecondDialog = AppDialog.showProgressView(mContext, lifecycleOwner) {
            //创建下载器，并开始下载
            mDownImpl = DownloadPresenterImpl(url, this@UpdateHelper)
            cancelOnTouchOutside(false)
            title(text = this.context.getString(R.string.downloading_installation_package))
            val progressBar = this.view.findViewById<ProgressBar>(R.id.normal_background_progress)
            // This must run after mDownImpl is assigned. Otherwise the null-safe download call
            // would start nothing.
            downloadAndInstall(progressBar)

            // A forced update gives the user no way to stop the download.
            if (isCanCancel) {
                negativeButton(text = this.context.getString(R.string.cencel)) {
                    mDownImpl?.onDestroy()
                }
            }
        }
    }

    internal fun downloadAndInstall(progressBar: ProgressBar) {
        // download() runs before mProgressBar is set, so progress reported before that point is
        // dropped by the null-safe update.
        mDownImpl?.download()
        // A max of 100 treats the reported progress as a percentage.
        progressBar.max = 100
        mProgressBar = progressBar
    }

    /**
     * This can be called before any dialog or download exists, because null references are
     * skipped.
     */
    fun cancel() {
        mDownImpl?.onDestroy()
        mFirstDialog?.dismiss()
        mSecondDialog?.dismiss()
    }

    override fun downloadSucess(str: String) {
        ExtendClass.toast(mContext, str)
    }

    override fun downloadError(str: String) {
        ExtendClass.toast(mContext, str)
    }

    override fun setDownloadProgress(progress: Float) {
        // toInt truncates the value, so 42.9 shows as 42.
        mProgressBar?.progress = progress.toInt()
    }

    private fun getCheckTime(): Long {
        // The default of 0 means no check has been saved yet, which checkNeedToUpdate treats as a
        // reason to prompt.
        return SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getCheckVersionsTimeLong(0L)
    }

    private fun saveCheckTime() {
        SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
            .putCheckVersionsTimeLong(System.currentTimeMillis())
    }
}
