/*
 * Launch screen that asks for storage access, then runs an update check and routes to /app/main
 * with autoLogin set before finishing. MPermission calls the annotated methods chosen by
 * BASIC_PERMISSION_REQUEST_CODE, which is why onRequestPermissionsResult must forward every result
 * to it. Both update callbacks end in the same navigation; the first waits on a timer, and the
 * second shows its message first.
 */
package com.obdavex.zhibo.ui.launcher

import android.Manifest
import com.alibaba.android.arouter.launcher.ARouter
import com.business.UpdateHelper
import com.common.ExtendClass
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.launcher.presenter.LauncherContract
import com.tools.BaseActivity
import com.tools.permission.MPermission
import com.tools.permission.annotation.OnMPermissionDenied
import com.tools.permission.annotation.OnMPermissionGranted
import com.tools.permission.annotation.OnMPermissionNeverAskAgain
import java.util.TimerTask

class LauncherActivity(override var mLayoutId: Int = R.layout.activity_launcher) : BaseActivity(), LauncherContract.View {

    private val mUpdatePresenterImpl: UpdateHelper by lazy {
        UpdateHelper(this, this@LauncherActivity, lifecycle())
    }

    override fun initView() {
    }

    override fun initData() {
        requestBasicPermission()
    }


    private val BASIC_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
            /*访问SD卡写内容*/
    )


    private fun requestBasicPermission() {
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(*BASIC_PERMISSIONS)
                .request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        MPermission.onRequestPermissionsResult(this@LauncherActivity, requestCode, permissions, grantResults)
    }

    /**
     * 权限申请成功后，界面初始化操作. Storage denied for good goes on too: the system shows no
     * request any more, and the screens that write files ask for storage themselves.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    fun onBasicPermissionSuccess() {
        mUpdatePresenterImpl.checkNeedToUpdate({
            // With a 0 ms delay and a 1000 ms period, the first run drops time to 1 and the
            // second, about one second later, to 0, so navigation waits about one second.
            var time = 2
            // The task runs on the Timer's own thread, not on the main thread.
            java.util.Timer(false).schedule(object : TimerTask() {
                override fun run() {
                    time--
                    if (time == 0) {
                        // Stops this task from repeating once navigation starts.
                        cancel()
                        ARouter.getInstance().build("/app/main").withBoolean("autoLogin", true).navigation()
                        finish()
                    }
                }
            }, 0, 1000)
        }, {
            ExtendClass.toast(this@LauncherActivity, it)
            ARouter.getInstance().build("/app/main").withBoolean("autoLogin", true).navigation()//自动登录
            finish()
        })
    }


    /**
     * A denial re-requests, so the app stays here until storage access is granted or denied for
     * good.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    fun onBasicPermissionFailed() {
        //多次申请权限被拒绝  执行此操作
        requestBasicPermission()
    }

    override fun showData(data: Any, type: Int) {}
    override fun showEmpty() {}
    override fun showErrMsg(msg: String?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Because the helper is lazy, this line creates it if permission never led to an update
        // check.
        mUpdatePresenterImpl.cancel()
    }

    companion object {
        /**
         * Shared by the request and the three annotations, so only this request reaches those
         * callbacks.
         */
        const val BASIC_PERMISSION_REQUEST_CODE = 0x1000
    }

}
