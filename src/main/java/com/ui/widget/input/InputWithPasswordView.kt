/*
 * A horizontal input row built from an inflated layout that holds an EditText and a delete
 * ImageView. initEasyEditText stores the option flags and callbacks, then wires focus, text and
 * click listeners. Focus changes and text edits both go through showHideDeleteSee, which shows or
 * hides the delete icon only when delete was enabled. Text changes are forwarded to the
 * EasyOnTextChange callback. initEasyEditText must run before the delete icon reacts. It can be
 * called again because it first detaches its earlier watcher, and it ends by clearing the field.
 */
package com.ui.widget.input

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.library.R

class InputWithPasswordView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var mShowIvDelete = false //是否显示叉叉删除按钮
    private var mShowIvSee = false //是否显示可见按钮
    private var mShowBtnCountdown = false //是否显示验证码发送倒计时
    private var mShowText = true
    private var mEasyOnTextChange: EasyOnTextChange? = null
    private var mEasyOnSendVerifyCode: EasyOnSendVerifyCode? = null
    private lateinit var mEt: EditText //输入框
    private lateinit var mIvDelete: ImageView //删除按钮
    private var mTextWatcher: TextWatcher? = null //输入框监听

    init {
        orientation = HORIZONTAL
        //设置内间距
        setPadding(16, 0, 16, 0)
        setBackgroundResource(R.color.white)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Passing this with attachToRoot true makes the layout's children children of this
        // LinearLayout, so the findViewById calls below can find them.
        inflater.inflate(R.layout.layout_input_pwd, this, true)
        mEt = findViewById(R.id.et)
        mIvDelete = findViewById(R.id.iv_delete)
    }

    /**
     * 初始化自定义属性
     */
    fun initEasyEditText(
            showDelete: Boolean,
            showSee: Boolean,
            showCountdown: Boolean,
            easyOnSendVerifyCode: EasyOnSendVerifyCode?,
            easyOnTextChange: EasyOnTextChange?) {
        mShowIvDelete = showDelete
        mShowIvSee = showSee
        mShowBtnCountdown = showCountdown
        this.mEasyOnTextChange = easyOnTextChange
        mEasyOnSendVerifyCode = easyOnSendVerifyCode
        // This only sets the starting state; later focus and text events decide visibility from
        // then on.
        mIvDelete.visibility = if (showDelete) View.VISIBLE else View.GONE
        //设置文本焦点监听
        mEt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            var hasFocus = hasFocus
            // An empty field is treated as unfocused, so focusing an empty input keeps the delete
            // icon hidden.
            if (TextUtils.isEmpty(mEt.text.toString())) {
                hasFocus = false
            }
            showHideDeleteSee(hasFocus)
        }

        //移除旧的文本监听
        if (mTextWatcher != null) {
            // Without this, a second init call would leave two watchers attached, and each edit
            // would reach the callback twice.
            mEt.removeTextChangedListener(mTextWatcher)
        }

        //文本监听
        mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence,
                                           start: Int,
                                           count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence,
                                       start: Int,
                                       before: Int,
                                       count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val string = s.toString()
                // For example, typing "a" shows the icon, and deleting that last character hides
                // it again.
                showHideDeleteSee(!TextUtils.isEmpty(string))
                mEasyOnTextChange?.onTextChange(string)
            }
        }
        mEt.addTextChangedListener(mTextWatcher)

        //设置叉叉点击监听
        mIvDelete.setOnClickListener {
            //清空文本
            mEt.setText("")
        }

        //清空
        clear()
    }

    /**
     * 显示或隐藏叉叉按钮
     */
    private fun showHideDeleteSee(isShow: Boolean) {
        // When delete is disabled, neither branch changes anything, and the icon keeps the GONE
        // state set during init.
        if (isShow) {
            if (mShowIvDelete) {
                mIvDelete.visibility = VISIBLE
            }
        } else {
            if (mShowIvDelete) {
                mIvDelete.visibility = GONE
            }
        }
    }

    /**
     * 获取文本
     */
    fun getText(): Editable {
        return mEt.text
    }

    /**
     * 清空
     */
    fun clear() {
        mEt.setText("")
        // For example, showSee true gives mShowText false.
        mShowText = !mShowIvSee
    }

    /**
     * 文本改变
     */
    interface EasyOnTextChange {
        /**
         * Receives the whole current text after every change, not just the edited part.
         */
        fun onTextChange(text: String)
    }

    /**
     * 发送验证码
     */
    interface EasyOnSendVerifyCode {
        fun onSendVerifyCode(): Boolean
    }
}
