package com.ui.widget.filepicker.bean

/**
 * One directory in the file picker's navigation bar.
 */
class FileNavBeanImpl(var dirName: String)
