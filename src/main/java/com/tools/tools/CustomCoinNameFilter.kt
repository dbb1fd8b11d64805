package com.tools.tools

import android.text.InputFilter

/**
 * Keeps a name to at most [maxLength] characters.
 */
class CustomCoinNameFilter(maxLength: Int) : InputFilter.LengthFilter(maxLength)
