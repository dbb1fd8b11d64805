package com.ui.widget.filepicker

import androidx.appcompat.app.AppCompatActivity

/**
 * The file picker's screen; its adapters inflate their rows with its layoutInflater.
 */
class FilePickerActivity : AppCompatActivity()
