/*
 * Feedback form where the user picks one of three categories, types text and may attach one image
 * before submitting. Typing enables the commit button; picking an image goes through ImagePicker
 * and returns in onActivityResult, which stores its path. On commit, an empty path commits
 * directly with an empty image URL, otherwise the presenter uploads the image first and
 * uploadImageSucc then commits with the returned URL. A loading dialog opened on commit is
 * dismissed by either commitSucc, which also closes the screen, or showErrMsg.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.business.R
import com.business.ui.mine.presenter.AdviseContract
import com.business.ui.mine.presenter.AdvisePresenterImpl
import com.common.ExtendClass.toast
import com.tools.BaseActivity
import com.ui.widget.AppDialog
import com.ui.widget.image.imagepicker.ImagePicker
import com.ui.widget.image.imagepicker.MimeType
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.ui.widget.toolsbar.CustomToolbar

import java.io.File
import java.util.EnumSet

@Route(path = "/bus/mine/advise")
class MineAdviseActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_advise) : BaseActivity(), AdviseContract.View {

    companion object {
        /**
         * The counter shows this minus the current text length, e.g. 120 typed characters show
         * 380.
         */
        const val MAX_FEEDBACK_TEXT_COUNT = 500

        /**
         * Matched in onActivityResult to recognise the picker's result.
         */
        const val TOOL_IMAGEPICKER_REQUESTCODE = 4096
    }

    /**
     * Category sent to commit: 1 advice, 2 error, 3 other; stays 1 unless another chip is tapped.
     */
    private var mSelectPos = 1
    /**
     * Kept so the success and error callbacks can dismiss it.
     */
    private var mLoadingDialog: AppDialog? = null
    /**
     * Empty means no image attached; this decides between a direct commit and uploading first.
     */
    private var mImagePath = ""
    /**
     * Created on first commit; the activity serves as both context and view for callbacks.
     */
    private val mPresenterImpl by lazy { AdvisePresenterImpl(this, this, lifecycle()) }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(R.drawable.common_icon_black_back) { finish() }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle(getString(R.string.recommended_feedback))

        findViewById<TextView>(R.id.tv_feedback_advice).setOnClickListener {
            mSelectPos = 1
            changSelect()
        }


        findViewById<TextView>(R.id.tv_feedback_error).setOnClickListener {
            mSelectPos = 2
            changSelect()
        }

        findViewById<TextView>(R.id.tv_feedback_other).setOnClickListener {
            mSelectPos = 3
            changSelect()
        }

        // Stays disabled until the text watcher sees non-empty text.
        findViewById<TextView>(R.id.tv_commit).isEnabled = false
        findViewById<EditText>(R.id.edit_feedback).isFocusable = true
        findViewById<EditText>(R.id.edit_feedback).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.edit_feedback).requestFocus()

        // Toggling after a 100 ms delay opens the keyboard once focus has been requested, after
        // initView returns.
        Handler().postDelayed(
                Runnable {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                , 100)

        findViewById<EditText>(R.id.edit_feedback).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val tempStr = s.toString()
                findViewById<TextView>(R.id.tv_edit_count).text = "${MAX_FEEDBACK_TEXT_COUNT - tempStr.length}"
                // Clearing all text disables the button again.
                setLoginBtn(tempStr.isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }
        })


        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // Shown before either branch so both paths end in one of the callbacks that dismiss
            // it.
            mLoadingDialog = AppDialog.showLoadingView(this, this)
            if (TextUtils.isEmpty(mImagePath)) {
                mPresenterImpl.commit(mSelectPos, findViewById<EditText>(R.id.edit_feedback).text.toString(), findViewById<EditText>(R.id.edit_contact).text.toString(), "")
            } else {
                // Commit is deferred to uploadImageSucc, which receives the uploaded URL.
                mPresenterImpl.uploadImage(mImagePath)
            }
        }

        findViewById<RelativeLayout>(R.id.layout_feedback_image).setOnClickListener {
            // A visible delete icon means an image is already attached, so tapping the area does
            // nothing until it is deleted.
            if (findViewById<ImageView>(R.id.iv_delete_feedback_image).visibility == View.GONE)
                addPhoto()
        }

        findViewById<ImageView>(R.id.iv_delete_feedback_image).setOnClickListener {
            // Clearing the path makes the next commit skip the upload.
            mImagePath = ""
            findViewById<ImageView>(R.id.iv_feedback_image).setImageResource(R.mipmap.add_image)
            findViewById<ImageView>(R.id.iv_delete_feedback_image).visibility = View.GONE
        }
    }

    override fun initData() {
    }

    /**
     * Switches the commit button between active styling and enabled, and muted styling and
     * disabled.
     */
    private fun setLoginBtn(notEmpty: Boolean) {
        if (notEmpty) {
            findViewById<TextView>(R.id.tv_commit).setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            findViewById<TextView>(R.id.tv_commit).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tv_commit).setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            findViewById<TextView>(R.id.tv_commit).isEnabled = false
        }

    }

    /**
     * Single JPEG or PNG selection; the result arrives in onActivityResult under the request code.
     */
    private fun addPhoto() {
        ImagePicker
                .from(this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), false)
                .countable(true)
                .maxSelectable(1)
                .thumbnailScale(0.85f)
                .originalEnable(false)
                .showSingleMediaType(false)
                .imageEngine(GlideEngine())
                .forResult(TOOL_IMAGEPICKER_REQUESTCODE)
    }

    /**
     * Resets all three chips to unselected, then highlights only the one matching mSelectPos; any
     * other value leaves none highlighted.
     */
    fun changSelect() {
        findViewById<TextView>(R.id.tv_feedback_advice).setBackgroundResource(R.drawable.shape_rectangle_stroke_dddddd_22)
        findViewById<TextView>(R.id.tv_feedback_advice).setTextColor(ContextCompat.getColor(this, R.color.black))

        findViewById<TextView>(R.id.tv_feedback_error).setBackgroundResource(R.drawable.shape_rectangle_stroke_dddddd_22)
        findViewById<TextView>(R.id.tv_feedback_error).setTextColor(ContextCompat.getColor(this, R.color.black))

        findViewById<TextView>(R.id.tv_feedback_other).setBackgroundResource(R.drawable.shape_rectangle_stroke_dddddd_22)
        findViewById<TextView>(R.id.tv_feedback_other).setTextColor(ContextCompat.getColor(this, R.color.black))
        when (mSelectPos) {
            1 -> {
                findViewById<TextView>(R.id.tv_feedback_advice).setBackgroundResource(R.drawable.shape_rectangle_corners_ffb600_22)
                findViewById<TextView>(R.id.tv_feedback_advice).setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            2 -> {
                findViewById<TextView>(R.id.tv_feedback_error).setBackgroundResource(R.drawable.shape_rectangle_corners_ffb600_22)
                findViewById<TextView>(R.id.tv_feedback_error).setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            3 -> {
                findViewById<TextView>(R.id.tv_feedback_other).setBackgroundResource(R.drawable.shape_rectangle_corners_ffb600_22)
                findViewById<TextView>(R.id.tv_feedback_other).setTextColor(ContextCompat.getColor(this, R.color.white))
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks leave any earlier image in place.
        if (requestCode == TOOL_IMAGEPICKER_REQUESTCODE && resultCode == Activity.RESULT_OK) {

            var mediaList = ImagePicker.obtainInfoResult(data)

            if (mediaList != null && mediaList.isNotEmpty()) {
                // Only one item is selectable, but if several image items came back the last would
                // win.
                for (item in mediaList) {
                    // type 1 is an image
                    if (item.type == 1) {
                        mImagePath = item.path
                        val uri = Uri.fromFile(File(item.path))
                        findViewById<ImageView>(R.id.iv_feedback_image).setImageURI(uri)
                        findViewById<ImageView>(R.id.iv_delete_feedback_image).visibility = View.VISIBLE

                    }
                }
            }
        }
    }

    override fun uploadImageSucc(url: String) {
        // Text fields are read when the upload finishes, so edits made during the upload are
        // included.
        mPresenterImpl.commit(mSelectPos, findViewById<EditText>(R.id.edit_feedback).text.toString(), findViewById<EditText>(R.id.edit_contact).text.toString(), url)
    }


    override fun commitSucc() {
        mLoadingDialog?.dismiss()
        toast(getString(R.string.submit_successfully))
        finish()
    }

    /**
     * Dismissing the dialog lets the user retry, since the commit button stays enabled.
     */
    override fun showErrMsg(msg: String?) {
        mLoadingDialog?.dismiss()
        toast(msg)
    }

    /**
     * Contract methods unused by this screen.
     */
    override fun showData(data: Any?, type: Int) {
    }

    override fun showEmpty() {
    }
}
