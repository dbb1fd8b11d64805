/*
 * Builds a back text and a search field side by side in code; the field takes the remaining width
 * and has an end margin. setSearBarListen wires the back tap and reports the field's text after
 * each edit.
 */
package com.ui.widget.toolsbar

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.library.R
import com.ui.widget.face.utils.ScreenUtils

/**
 * Search bar: a back button and a search field that reports every change of its text.
 */
class CustomSearchBar @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val mTvBack = TextView(context)
    private val mEtSearch = EditText(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 12dp in pixels, used as the back text's padding on every side and as the field's end
        // margin.
        val padding = ScreenUtils.dp2px(context, 12)
        mTvBack.setText(R.string.widget_back)
        mTvBack.setTextColor(ContextCompat.getColor(context, R.color.widget_text_dark))
        mTvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        mTvBack.setPadding(padding, padding, padding, padding)
        addView(mTvBack, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        mEtSearch.setHint(R.string.widget_search_hint)
        mEtSearch.setSingleLine()
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        addView(mEtSearch, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = padding })
    }

    fun setSearBarListen(onBack: () -> Unit, onTextChange: (String) -> Unit) {
        // Replaces any earlier back handler.
        mTvBack.setOnClickListener { onBack() }
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is passed on as an empty string. The callback runs after every
                // change, including clearing the field.
                onTextChange(s?.toString() ?: "")
            }
        })
    }
}
