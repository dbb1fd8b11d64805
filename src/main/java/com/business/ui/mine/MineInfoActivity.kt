/*
 * Shows the logged-in account's avatar, nickname, sex and birthday, and lets the user change them
 * or log out. Edits go to MineInfoPresenterImpl, which reports back through the View callbacks;
 * each success callback writes the value into the cached AccountInfo, redraws its row and
 * publishes UserInfoChangeEvent. An avatar change runs as a chain: camera or album, then
 * onActivityResult, then cropImage, then UCrop, back to onActivityResult, then uploadImage,
 * uploadImageSucc, updateUsreIcon and finally updateUsreIconSucc. The temp file and Uri fields are
 * set before each external activity starts and are read again when its result comes back.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.business.R
import com.business.ui.mine.presenter.MineInfoContract
import com.business.ui.mine.presenter.MineInfoPresenterImpl
import com.beldavik.Contacts
import com.common.ExtendClass.toast
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.event.UserInfoChangeEvent
import com.tools.BaseActivity
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.log.core.utils.TimeUtils
import com.ui.widget.AppDialog
import com.ui.widget.face.utils.ScreenUtils
import com.ui.widget.image.imagepicker.ImagePicker
import com.ui.widget.image.imagepicker.MimeType
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.ui.widget.image.imagepicker.internal.entity.MediaInfo
import com.yalantis.ucrop.UCrop
import framework.telegram.support.tools.file.DirManager
import kotlinx.android.synthetic.main.bus_activity_mine_mine_info.*
import java.io.File
import java.util.Calendar
import java.util.EnumSet

/**
 * 个人信息页面
 */
@Route(path = "/bus/mine/settings/mine_info")
class MineInfoActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_mine_info) : BaseActivity(),
    MineInfoContract.View {

    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    private val TOOL_IMAGEPICKER_REQUESTCODE = 0x0001

    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private val GET_PERMISSIONS_REQUEST_CAMERA_CODE = 101

    /**
     * Request code for the camera capture intent, matched in onActivityResult.
     */
    private val TAKE_PICTURE = 0x1001

    /**
     * The content Uri handed to the camera as its output target. It is kept here because
     * onActivityResult crops from this field, not from the returned intent.
     */
    private var mImageTempUri: Uri? = null
    private var mImageTempFile: File? = null
    /**
     * The crop output is read back from these two fields once UCrop returns, so they must stay set
     * between cropImage and the REQUEST_CROP result.
     */
    private var mCropImageTempFile: File? = null //进行裁剪的图片路径
    private var mCropImageTempUri: Uri? = null //进行裁剪的图片uri
    private var mLoadingDialog: AppDialog? = null// loading弹窗

    /**
     * Created on first use with this activity's lifecycle, so presenter requests can be tied to
     * the screen's life.
     */
    private val mPresenterImpl: MineInfoPresenterImpl by lazy { MineInfoPresenterImpl(this, this, lifecycle()) }

    /**
     * Read once from AccountManager. The success callbacks write new values back through its put
     * methods.
     */
    private val mAccountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) { finish() }
        custom_toolbar.showCenterTitle(getString(R.string.user_info))
        siv_birthday.findViewById<View>(R.id.view_line).visibility = View.GONE

        ll_avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                AppDialog.showBottomListView(this@MineInfoActivity, this@MineInfoActivity,
                    arrayListOf(getString(R.string.photograph), getString(R.string.select_from_album), getString(R.string.cancel))
                ) { dialog, index, text ->
                    when (index) {
                        // When checkCamera returns false, it has just issued a permission request,
                        // and onRequestPermissionsResult calls takePhoto once all three
                        // permissions are granted.
                        0 -> when (checkCamera()) {
                            true -> takePhoto()
                            false -> {

                            }
                        }
                        1 -> selectPhoto()
                        2 -> {
                            dialog.dismiss()
                        }
                    }

                }
            }
        })

        // Shows the avatar URL stored on the account.
        sdv_avatar.setImageURI(mAccountInfo.avatar)

        var sex = getString(R.string.man)
        // Any sex value other than the three known constants keeps the default text for man.
        sex = when (mAccountInfo.sex) {
            Contacts.Sex.MAN -> getString(R.string.man)
            Contacts.Sex.WOMAN -> getString(R.string.woman)
            Contacts.Sex.UNKNOWN -> getString(R.string.secrecy)
            else -> sex
        }
        // Tapping the sex row opens the choice list in changeSex.
        siv_sex.setData(getString(R.string.sex), sex) {
            changeSex()
        }

        // The birthday is stored as a millisecond timestamp and formatted here as year/month/day.
        siv_birthday.setData(
            getString(R.string.birthday), TimeUtils.format(mAccountInfo.birthday, "yyyy/MM/dd")
        ) {
            showBirthdayPicker()
        }

        btn_logout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logout only happens after the user confirms with the positive button.
                AppDialog.show(this@MineInfoActivity,this@MineInfoActivity) {
                    positiveButton(text = getString(R.string.confirm)) {
                        mPresenterImpl.logout()
                        dismiss()
                    }
                    title(text = getString(R.string.confirm_logout))
                    negativeButton(text = getString(R.string.cencel))
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume rather than initView so the nickname row is rebuilt each time the user
        // returns from the nickname input screen opened below.
        siv_nickname.setData(getString(R.string.nickname), mAccountInfo.nickName) {
            ARouter.getInstance().build("/bus/mine/settings/input_new_nickname").navigation()
        }
    }

    override fun initData() {
    }

    //更改性别
    private fun changeSex() {
        // The list index picks the value: 0 is man, 1 is woman, 2 is secret and 3 only closes the
        // dialog. Changing this order changes which constant is sent.
        val list: ArrayList<String> = arrayListOf("男", "女", "保密", "取消")
        AppDialog.showBottomListView(this@MineInfoActivity,this@MineInfoActivity, list) { dialog, index, text ->
            when (index) {
                0 -> mPresenterImpl.updateUsreGender(Contacts.Sex.MAN)
                1 -> mPresenterImpl.updateUsreGender(Contacts.Sex.WOMAN)
                2 -> mPresenterImpl.updateUsreGender(Contacts.Sex.UNKNOWN)
                3 -> {
                    dialog.dismiss()
                }
            }
        }
    }


    /**
     * Also closes the loading dialog, so a failed upload or update does not leave it showing.
     */
    override fun showErrMsg(errMsg: String?) {
        mLoadingDialog?.dismiss()
        toast(errMsg)
    }

    /**
     * The loading dialog covers only the upload. Once the upload URL arrives, a second request
     * saves it as the account icon.
     */
    override fun uploadImageSucc(url: String) {
        mLoadingDialog?.dismiss()
        mPresenterImpl.updateUsreIcon(url)
    }

    override fun updateUsreIconSucc(icon: String) {
        mAccountInfo.putAvatar(icon)
        sdv_avatar.setImageURI(icon)
        // Lets other screens that subscribe to UserInfoChangeEvent refresh their copy of the user
        // info.
        EventBus.publishEvent(UserInfoChangeEvent(""))
        toast("设置成功")
    }

    override fun updateUsreGenderSucc(gender: Int) {
        // Stores the raw gender constant first, then maps it to display text the same way initView
        // does.
        mAccountInfo.putSex(gender)
        var sex = getString(R.string.man)
        sex = when (gender) {
            Contacts.Sex.MAN -> getString(R.string.man)
            Contacts.Sex.WOMAN -> getString(R.string.woman)
            Contacts.Sex.UNKNOWN -> getString(R.string.secrecy)
            else -> sex
        }
        // The click handler is passed again because setData replaces the whole row setup.
        siv_sex.setData(getString(R.string.sex), sex) {
            changeSex()
        }

        EventBus.publishEvent(UserInfoChangeEvent(""))
        toast("设置成功")
    }

    override fun updateUsreBirthdaySucc(birthday: Long) {
        // Saves the timestamp and redraws the row with the same yyyy/MM/dd format used in
        // initView.
        mAccountInfo.putBirthday(birthday)
        siv_birthday.setData(getString(R.string.birthday),
            TimeUtils.format(birthday, "yyyy/MM/dd")) {
            showBirthdayPicker()
        }
        EventBus.publishEvent(UserInfoChangeEvent(""))
        toast("设置成功")
    }

    ///////////////////////////////////////////////////////////////////////////
//  相册选择： 从图库中选取一张图片
///////////////////////////////////////////////////////////////////////////
    internal fun selectPhoto() {
        // Opens the album limited to JPEG and PNG with a single selection and no original-image
        // option. The result comes back with TOOL_IMAGEPICKER_REQUESTCODE.
        ImagePicker
            .from(this)
            .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), false)
            .countable(true)
            .maxSelectable(1)  //图片选择数量
            .thumbnailScale(0.85f)
            .originalEnable(false)
            .showSingleMediaType(false)
            .imageEngine(GlideEngine())
            .forResult(TOOL_IMAGEPICKER_REQUESTCODE)
    }

    //弹出时间选择器
    private fun showBirthdayPicker() {
        // The picker starts on today, which is also the upper limit of the range, so no future
        // date can be chosen.
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        // Calendar months start at 0, so the earliest date allowed is 1 January 1900.
        startDate.set(1900, 0, 1)

        // On confirm, the picked Date is sent as epoch milliseconds, and updateUsreBirthdaySucc
        // then receives the saved value.
        val pvTime = TimePickerBuilder(this@MineInfoActivity, OnTimeSelectListener { date, v ->
            mPresenterImpl.updateUsreBirthday(date.time)
        }).setType(booleanArrayOf(true, true, true, false, false, false)) // 只显示年月日
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleSize(20)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build()
        pvTime.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancel, returns at once, and no crop or
        // upload starts.
        when (resultCode) {
            RESULT_OK -> {
            }
            else -> return
        }

        if (requestCode == TOOL_IMAGEPICKER_REQUESTCODE) {
            val list: List<MediaInfo>? = ImagePicker.obtainInfoResult(data)
            if (list != null && !list.isEmpty()) {
                for (info in list) {
                    // Only entries with type 1 are cropped. Each one is turned into a file Uri
                    // from its path.
                    if (info.type == 1) {
                        val uri = Uri.fromFile(File(info.path))
                        cropImage(uri)
                    }
                }
            }
        } else if (requestCode == TAKE_PICTURE) {
            // The camera returns no data of its own here; the photo is at the Uri stored by
            // takePhoto.
            if (mImageTempUri != null) cropImage(mImageTempUri!!)
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The cropped image is read from the path of the file Uri set in cropImage. The
            // loading dialog is shown before uploading and closed by uploadImageSucc or
            // showErrMsg.
            mCropImageTempUri?.let {
                it.getPath()?.let {
                    mLoadingDialog = AppDialog.showLoadingView(this@MineInfoActivity,this@MineInfoActivity)
                    mPresenterImpl.uploadImage(it)
                }
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs only on API 23 and above, where runtime permissions exist. The photo is taken only
        // if camera, read storage and write storage are all granted.
        if (requestCode == GET_PERMISSIONS_REQUEST_CAMERA_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            ) {
                takePhoto()
            } else {
                toast(getString(R.string.bus_me_permission_req_error))
            }
        }
    }


    /**
     * Each capture reuses the same file name in the account's image cache directory, so a new
     * photo overwrites the last one.
     */
    internal fun takePhoto() {
        // 拍照图像存储到图片缓存目录
        mImageTempFile = File(
            DirManager.getImageCacheDir(BaseApp.application, AccountManager.getLoginAccountUUid()),
            "temp_image.jpg"
        )
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // FileProvider needs a provider whose authority equals the package name. The content Uri
        // lets the camera app write into this app's file.
        mImageTempUri = FileProvider.getUriForFile(
            this, packageName,
            mImageTempFile!!
        ) // 通过FileProvider创建一个content类型的Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageTempUri)
        startActivityForResult(intent, TAKE_PICTURE)
    }

    /**
     * Returns true when capture may start now. It returns false after starting a permission
     * request, and the flow then continues in onRequestPermissionsResult.
     */
    internal fun checkCamera(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    GET_PERMISSIONS_REQUEST_CAMERA_CODE
                )
                return false
            } else {
                return true
            }
        } else {
            return true
        }
    }

    //////////////////////////////////////////////////////////////////////////
//  图片裁剪
/////////////////////////////////////////////////////////////////////
    private fun cropImage(uriSource: Uri) {
        // Removes the previous crop output before a new one is made, so only the latest crop file
        // is kept.
        deleteCropTempImage() //删除裁剪的临时图片
        // The file name carries the current time in milliseconds, so every crop writes to a new
        // file.
        mCropImageTempFile = File(
            DirManager.getImageCacheDir(BaseApp.application, AccountManager.getLoginAccountUUid()),
            "temp_image_crop" + System.currentTimeMillis() + ".jpg"
        )
        mCropImageTempUri = Uri.fromFile(mCropImageTempFile) //将file转换成uri
        // The 1:1 crop is capped at 120 dp converted to pixels for both width and height, so a
        // large photo is scaled down before upload.
        val cropSize = ScreenUtils.dp2px(this@MineInfoActivity, 120f)
        UCrop.of(uriSource, mCropImageTempUri!!)
            .withAspectRatio(1f, 1f) //按1:1裁剪
            .withMaxResultSize(
                cropSize,
                cropSize
            ) //裁剪的图片的最大宽高
            .start(this@MineInfoActivity)
    }


    private fun deleteCropTempImage() {
        // Deletes only when a crop file was created and still exists. On the first crop the field
        // is null and nothing happens.
        if (mCropImageTempFile != null && mCropImageTempFile!!.exists()) {
            mCropImageTempFile?.delete()
        }
    }

    override fun showData(data: Any?, type: Int) {
    }


    override fun showEmpty() {
    }

    override fun logoutSuccess() {
        // Hands logout to the application object, then closes this screen.
        BaseApp.application.onUserLogout("")
        finish()
    }


}
