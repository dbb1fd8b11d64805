// Stand-in for uCrop (com.yalantis.ucrop, not served by the registries here): UCropActivity crops the image to the ratio asked, centred, with no editing screen.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * `UCrop.of(source, destination)...start(activity)`: the cropped image is written to destination,
 * and the activity gets RESULT_OK for [REQUEST_CROP].
 */
class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private var mAspectX = 0f
    private var mAspectY = 0f
    private var mMaxWidth = 0
    private var mMaxHeight = 0

    fun withAspectRatio(x: Float, y: Float): UCrop {
        mAspectX = x
        mAspectY = y
        return this
    }

    fun withMaxResultSize(width: Int, height: Int): UCrop {
        mMaxWidth = width
        mMaxHeight = height
        return this
    }

    /**
     * Opens an activity that crops at once with no screen, where uCrop first lets the user move,
     * scale and rotate the image.
     */
    fun start(activity: Activity) {
        val intent = Intent(activity, UCropActivity::class.java)
            .putExtra(EXTRA_INPUT_URI, source)
            .putExtra(EXTRA_OUTPUT_URI, destination)
            .putExtra(EXTRA_ASPECT_RATIO_X, mAspectX)
            .putExtra(EXTRA_ASPECT_RATIO_Y, mAspectY)
            .putExtra(EXTRA_MAX_SIZE_X, mMaxWidth)
            .putExtra(EXTRA_MAX_SIZE_Y, mMaxHeight)
        activity.startActivityForResult(intent, REQUEST_CROP)
    }

    companion object {
        const val REQUEST_CROP = 69

        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        internal const val EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"
        internal const val EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX"
        internal const val EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY"

        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)
    }
}
