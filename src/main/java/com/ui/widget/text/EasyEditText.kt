/*
 * Builds a horizontal row in code. The EditText takes the remaining width through weight 1, and
 * the countdown button, hidden by default, keeps its own width at the end. initEasyEditText sets
 * the input type, the button's visibility and the two callbacks, and can be called again to
 * reconfigure them.
 */
package com.ui.widget.text

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.library.R

/**
 * An input field ([et]) with an optional "get code" [CountdownButton] at its end.
 */
class EasyEditText @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val et: EditText = EditText(context)
    private val mBtnCountdown = CountdownButton(context)
    private var mTextWatcher: TextWatcher? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // A null background removes the stock field's underline.
        et.background = null
        et.setSingleLine()
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        et.setTextColor(ContextCompat.getColor(context, R.color.widget_text_dark))
        et.setHintTextColor(ContextCompat.getColor(context, R.color.widget_text_hint))
        addView(et, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        mBtnCountdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        mBtnCountdown.visibility = View.GONE
        addView(mBtnCountdown, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * [isPhone]: number keyboard; [isPassword]: hidden text (wins over [isPhone]); [isSmsCode]: shows
     * the countdown button, whose taps go to [onSendVerifyCode]. [onTextChange] gets every change.
     */
    fun initEasyEditText(isPhone: Boolean,
                         isPassword: Boolean,
                         isSmsCode: Boolean,
                         onSendVerifyCode: EasyOnSendVerifyCode?,
                         onTextChange: EasyOnTextChange?) {
        // The password type keeps TYPE_CLASS_TEXT, so the text keyboard stays while characters are
        // masked.
        et.inputType = when {
            isPassword -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            isPhone -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
        mBtnCountdown.visibility = if (isSmsCode) View.VISIBLE else View.GONE
        // Set even while the button is hidden. It receives the button itself, so the caller can
        // start the countdown with sendVerifyCode once the code is sent.
        mBtnCountdown.setOnClickListener { onSendVerifyCode?.onSendVerifyCode(mBtnCountdown) }

        // The previous watcher is removed, so calling init again leaves only the newest
        // onTextChange attached.
        mTextWatcher?.let { et.removeTextChangedListener(it) }
        mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is reported as an empty string, so the callback never sees null.
                onTextChange?.onTextChange(s?.toString() ?: "")
            }
        }
        et.addTextChangedListener(mTextWatcher)
    }

    /**
     * fun interfaces, so Kotlin callers can pass a lambda.
     */
    fun interface EasyOnTextChange {
        fun onTextChange(s: String)
    }

    fun interface EasyOnSendVerifyCode {
        fun onSendVerifyCode(btn: CountdownButton)
    }
}
