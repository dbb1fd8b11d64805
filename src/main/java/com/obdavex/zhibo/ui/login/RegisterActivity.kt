/*
 * Completes an account registration: the launching intent supplies phone, country code, SMS code
 * and password, the user adds a nickname and optionally an avatar, and the save button hands all
 * of it to the presenter's register call. The avatar is chosen either from the camera, after a
 * runtime permission check, or from the image picker. Either result is square-cropped by UCrop,
 * and the cropped file is uploaded through the presenter. The returned cloud path is kept in
 * mUploadUrl for the later register call, and the loading dialog shared by the upload callbacks is
 * dismissed there. Any LoginSuccessEvent on the bus finishes the screen.
 */
package com.obdavex.zhibo.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.Constants
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.bean.UserInfoBean
import com.common.event.LoginSuccessEvent
import com.common.sp.CommonPref
import com.facebook.drawee.view.SimpleDraweeView
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.presenter.RegisterContract
import com.obdavex.zhibo.ui.login.presenter.RegisterPresenterImpl
import com.tools.BaseActivity
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.storage.sp.SharePreferencesStorage
import com.tools.tools.CustomCoinNameFilter
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.AppDialog
import com.ui.widget.face.utils.ScreenUtils
import com.ui.widget.image.imagepicker.ImagePicker
import com.ui.widget.image.imagepicker.MimeType
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.ui.widget.image.imagepicker.internal.entity.MediaInfo
import com.ui.widget.text.EasyEditText
import com.yalantis.ucrop.UCrop
import framework.telegram.business.AccountConstant
import framework.telegram.support.tools.file.DirManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.util.EnumSet

@Route(path = "/app/login/complete_info")
class RegisterActivity(override var mLayoutId: Int = R.layout.activity_complete_info) : BaseActivity(),
    RegisterContract.View {

    /**
     * Request code for the image picker; onActivityResult tells picker, camera and crop results
     * apart only by request code, so it must not equal TAKE_PICTURE or UCrop.REQUEST_CROP.
     */
    private val TOOL_IMAGEPICKER_REQUESTCODE = 0x01
    /**
     * Fixed-name camera output file, overwritten by each takePhoto.
     */
    private var mImageTempFile: File? = null
    /**
     * Timestamped crop output; the previous one is deleted before each new crop, so at most one is
     * kept by this field.
     */
    private var mCropImageTempFile: File? = null
    private var mLoadingDialog: AppDialog? = null
    /**
     * Lazy, so the presenter is built on first use, once the activity and its lifecycle exist.
     */
    private val mPresenterImpl by lazy { RegisterPresenterImpl(this, this, lifecycle()) }
    /**
     * FileProvider content URI given to the camera app and read back when TAKE_PICTURE returns.
     */
    private var mImageTempUri: Uri? = null
    /**
     * file URI that UCrop writes into; its path is what gets uploaded.
     */
    private var mCropImageTempUri: Uri? = null
    /**
     * Stays empty until an upload succeeds, so registering without an avatar sends an empty
     * string.
     */
    private var mUploadUrl = ""//云存储图片路径
    /**
     * getStringExtra returns null for a missing key, so these four values can be null when passed
     * to register.
     */
    private val mPassword by lazy { intent.getStringExtra("password")}
    private val mSmsCode by lazy { intent.getStringExtra("smsCode")}
    private val mPhone by lazy{intent.getStringExtra("phone")}
    private val mCountryCode by lazy{intent.getStringExtra("countryCode")}
    private val GET_PERMISSIONS_REQUEST_CAMERA_CODE = 101
    private val TAKE_PICTURE = 0x1001

    override fun initView() {

        // Enabled from the start, so with an empty nickname only the empty check in the click
        // handler blocks registration.
        findViewById<TextView>(R.id.tv_save_info).setEnabled(true)
        // Assigning a new array replaces any filters already on the inner field.
        findViewById<EasyEditText>(R.id.eet_nickname).et.filters = arrayOf<InputFilter>(CustomCoinNameFilter(20))
        findViewById<EasyEditText>(R.id.eet_nickname).initEasyEditText(
            isPhone = false,
            isPassword = false,
            isSmsCode = false,
            onSendVerifyCode = null,
            onTextChange = object : EasyEditText.EasyOnTextChange {
                override fun onTextChange(s: String) {
                    // Non-empty text restyles and enables the button; empty text only disables it
                    // and leaves the highlighted style in place.
                    if (s.length > 0) {
                        this@RegisterActivity.findViewById<TextView>(R.id.tv_save_info)
                            .setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
                        this@RegisterActivity.findViewById<TextView>(R.id.tv_save_info)
                            .setTextColor(this@RegisterActivity.getResources().getColor(R.color.ffb600))
                        this@RegisterActivity.findViewById<TextView>(R.id.tv_save_info).setEnabled(true)
                    } else {
                        this@RegisterActivity.findViewById<TextView>(R.id.tv_save_info).setEnabled(false)
                    }
                }
            })




        // Dialog positions 0, 1 and 2 map to camera, album and cancel, so itemsArray order must
        // match the when below.
        findViewById<SimpleDraweeView>(R.id.iv_head).setOnClickListener(View.OnClickListener {
            val itemsArray = arrayOf(getString(R.string.photograph), getString(R.string.select_from_album), getString(R.string.cancel))
            val items = itemsArray.toCollection(ArrayList<String>())
            AppDialog.showBottomListView(this, this, items,
                { materialDialog, pos, charSequence ->
                    when (pos) {
                        // When permissions are missing, checkCamera requests them and returns
                        // false; takePhoto then runs from onRequestPermissionsResult once all
                        // three are granted.
                        0 -> if (checkCamera()) {
                            takePhoto()
                        }
                        1 -> selectPhoto()
                        2 -> materialDialog.dismiss()
                    }
                })

        })

        // bindToLifecycle ends the subscription with the activity, and any LoginSuccessEvent
        // posted to the bus closes this screen.
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<LoginSuccessEvent> {
                override fun accept(t: LoginSuccessEvent?) {
                    this@RegisterActivity.finish()
                }
            })


    }


    override fun initData() {


        findViewById<TextView>(R.id.tv_save_info).setOnClickListener {
            // Trimmed, so a nickname of only spaces counts as empty.
            val nick = findViewById<EasyEditText>(R.id.eet_nickname).et.getText().toString().trim()
            if (TextUtils.isEmpty(nick)) {
                ExtendClass.toast(this,getString(R.string.nicknames_cannot_be_empty))
                return@setOnClickListener
            }
            AccountConstant.setData(mPhone)
            // mUploadUrl is whatever the last successful upload returned, or empty if none
            // finished.
            mPresenterImpl.register(mCountryCode, mPhone, mSmsCode, mPassword, nick, mUploadUrl)
        }

    }

    /**
     * Only shows a toast; closing the screen is left to the LoginSuccessEvent subscription.
     */
    override fun showRegisterSuccess(userInfoBean: UserInfoBean?) {
        ExtendClass.toast(this, "注册成功")
    }

    override fun showUploadSuccess(cloudPath: String) {

        mLoadingDialog?.dismiss()
        // Kept as a relative path and joined to a host by plain concatenation, e.g. host "H/" plus
        // path "a.jpg" gives "H/a.jpg", so the separator has to come from one of the two parts.
        mUploadUrl = cloudPath
        val storage = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        // The stored file host is preferred. Constants.fileHost is used only when none is
        // stored.
        if (!TextUtils.isEmpty(storage.getFileUrl())) {
            findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(storage.getFileUrl() + mUploadUrl)
        } else {
            findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(Constants.fileHost + mUploadUrl)
        }

    }

    override fun showData(data: Any?, type: Int) {

    }

    /**
     * Also reached for register errors, when no dialog may exist; the ?. call then does nothing.
     */
    override fun showErrMsg(msg: String?) {
        mLoadingDialog?.dismiss()
        ExtendClass.toast(this,msg)
    }

    override fun showEmpty() {

    }

    /**
     * 相册选择图片
     */
    fun selectPhoto() {
        // JPEG or PNG only, at most one item; the result comes back under
        // TOOL_IMAGEPICKER_REQUESTCODE.
        ImagePicker.from(this)
            .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), false)
            .countable(true)
            .maxSelectable(1)
            .thumbnailScale(0.85f)
            .originalEnable(false)
            .showSingleMediaType(false)//隐藏单一媒体浏览（仅显示全部媒体）
            .imageEngine(GlideEngine())
            .forResult(TOOL_IMAGEPICKER_REQUESTCODE)
    }

    /**
     * 裁剪图片
     *
     * @param uriSource
     */
    private fun cropImage(uriSource: Uri) {

        // Removes the previous crop output before a new file name is made.
        deleteCropTempImage()
        val cacheDir = DirManager.getImageCacheDir(BaseApp.application, AccountManager.getLoginAccountUUid())
        // The timestamp gives each crop its own file name.
        mCropImageTempFile = File(cacheDir, "temp_image_crop" + System.currentTimeMillis() + ".jpg")
        mCropImageTempUri = Uri.fromFile(mCropImageTempFile)

        // Pixel size for 120dp, used as the maximum width and height of the cropped square.
        var size = ScreenUtils.dp2px(this, 120f)

        // Forced 1:1 ratio; the result returns under UCrop.REQUEST_CROP.
        UCrop.of(uriSource, mCropImageTempUri!!)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(size, size)
            .start(this)
    }

    private fun deleteCropTempImage() {
        if (mCropImageTempFile != null && mCropImageTempFile!!.exists()) {
            mCropImageTempFile!!.delete()
        }
    }

    /**
     * Below API 23 it returns true without checking, since runtime permissions start at 23;
     * otherwise it returns false and fires one request when any of the three is missing.
     */
    fun checkCamera():Boolean {
        var isHavePermission = true
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                isHavePermission = false
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), GET_PERMISSIONS_REQUEST_CAMERA_CODE
                )
            }
        }
        return isHavePermission
    }

    /**
     * startActivityForResult 结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving the previous avatar and temp files as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                TOOL_IMAGEPICKER_REQUESTCODE -> {
                    //图片选择
                    val medias = ImagePicker.obtainInfoResult(data)
                    if (medias != null && medias.size > 0) {
                        // Every item whose type equals 1 starts a crop; with maxSelectable(1)
                        // there is at most one.
                        for (item in medias) {
                            if (item.type == 1) {
                                val uri = Uri.fromFile(File(item.path))
                                cropImage(uri)
                            }
                        }
                    }
                }

                TAKE_PICTURE -> {
                    //拍照
                    if (mImageTempUri != null) {
                        cropImage(mImageTempUri!!)
                    }
                }

                // Reads the crop URI set in cropImage instead of the returned intent, since UCrop
                // writes to that file.
                UCrop.REQUEST_CROP -> {
                    mCropImageTempUri?.let {
                        val imagePath = it.path
                        if (imagePath != null) {
                            // Shown before the upload starts; showUploadSuccess or showErrMsg
                            // dismisses it.
                            mLoadingDialog = AppDialog.showLoadingView(this, this)
                            mPresenterImpl.uploadImage(imagePath)
                        }
                    }

                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Re-checks the current permission state instead of grantResults, so all three must be
        // granted at this point.
        if (requestCode == GET_PERMISSIONS_REQUEST_CAMERA_CODE && Build.VERSION.SDK_INT >= 23) {
            when {
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED -> {
                    takePhoto()
                    return
                }
                else -> {
                    ExtendClass.toast(this, getString(R.string.bus_me_permission_req_error))
                }
            }
        }
    }

    fun takePhoto() {
        //拍照
        val cacheDir = DirManager.getImageCacheDir(BaseApp.application, AccountManager.getLoginAccountUUid())
        // Same name every time, so a new photo overwrites the last one.
        mImageTempFile = File(cacheDir, "temp_image.jpg")

        val toTakePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Used as the FileProvider authority; getUriForFile throws IllegalArgumentException when
        // no provider with this authority covers the file.
        var authority = getPackageName()

        mImageTempUri = FileProvider.getUriForFile(this, authority, mImageTempFile!!)
        toTakePicture.putExtra(MediaStore.EXTRA_OUTPUT, mImageTempUri)
        // The camera writes to EXTRA_OUTPUT, so the TAKE_PICTURE branch relies on mImageTempUri
        // rather than the returned data.
        startActivityForResult(toTakePicture, TAKE_PICTURE)

    }
}
