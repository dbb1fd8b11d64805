package com.ui.widget.image.imagepicker.internal.entity

/**
 * A picked file: [type] 1 = image, 0 = anything else; [path] = a readable local file.
 */
class MediaInfo(val type: Int, val path: String)
