/*
 * Collects options in a chain and launches the system's image picker. forResult prefers an
 * ACTION_PICK activity for the media store, falls back to ACTION_GET_CONTENT, and passes the
 * chosen MIME types and whether more than one image may be picked; obtainInfoResult reads the
 * returned URIs back into MediaInfo entries.
 */
package com.ui.widget.image.imagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.Utils
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.ui.widget.image.imagepicker.internal.entity.MediaInfo

/**
 * Picks images from the album (the system's picker) for a result:
 * `ImagePicker.from(activity).choose(...)...forResult(code)`, then in onActivityResult
 * [obtainInfoResult] gives the chosen files as local paths.
 */
class ImagePicker private constructor(private val activity: Activity) {

    private var mMimeTypes: Set<MimeType> = MimeType.values().toSet()
    private var mMaxSelectable = 1

    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean): ImagePicker {
        mMimeTypes = mimeTypes
        return this
    }

    fun maxSelectable(maxSelectable: Int): ImagePicker {
        mMaxSelectable = maxSelectable
        return this
    }

    // The system picker draws its own grid: numbering, thumbnail size, the "original" switch, the
    // single-type filter and the thumbnail engine are its business.
    fun countable(countable: Boolean): ImagePicker = this

    fun thumbnailScale(scale: Float): ImagePicker = this

    fun originalEnable(enable: Boolean): ImagePicker = this

    fun showSingleMediaType(showSingleMediaType: Boolean): ImagePicker = this

    fun imageEngine(engine: GlideEngine): ImagePicker = this

    fun forResult(requestCode: Int) {
        var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // resolveActivity gives null when no installed app handles ACTION_PICK for images, so the
        // document picker is used instead.
        if (intent.resolveActivity(activity.packageManager) == null) {
            intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        }
        // The MIME types narrow the image type further; both intents carry them.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mMimeTypes.map { it.mimeType }.toTypedArray())
        if (mMaxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {

        fun from(activity: Activity): ImagePicker = ImagePicker(activity)

        /**
         * The picked files (copied to the app's cache when the album gives no file path), or null
         * without a result.
         */
        fun obtainInfoResult(data: Intent?): List<MediaInfo>? {
            if (data == null) return null
            val uris = ArrayList<Uri>()
            val clip = data.clipData
            // Several picks come back in clipData, a single pick may come only as data, so both
            // are read.
            if (clip != null) {
                for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
            } else {
                data.data?.let { uris.add(it) }
            }
            // URIs that cannot be turned into a file are dropped, so the list may be shorter than
            // the pick, or empty.
            return uris.mapNotNull { uri ->
                val file = UriUtils.uri2File(uri) ?: return@mapNotNull null
                // The content resolver's type wins; the file extension is the fallback,
                // lower-cased because MimeTypeMap matches lower-case extensions.
                val mime = Utils.getApp().contentResolver.getType(uri)
                    ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.toLowerCase())
                // A type of image/png gives 1; a null or video type gives 0.
                MediaInfo(if (mime?.startsWith("image/") == true) 1 else 0, file.absolutePath)
            }
        }
    }
}
