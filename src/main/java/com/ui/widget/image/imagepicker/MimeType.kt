/*
 * The MIME types the picker can ask for; each string goes into the picker intent.
 */
package com.ui.widget.image.imagepicker

enum class MimeType(val mimeType: String) {
    JPEG("image/jpeg"),
    PNG("image/png")
}
