// Stand-in for uCrop (com.yalantis.ucrop, not served by the registries here): crops the source image to the ratio asked, centred, within the largest size asked, and writes it as JPEG.
package com.yalantis.ucrop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val destination = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        val image = source?.let { uri -> contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
        if (image == null || destination == null) {
            // An unreadable source gives RESULT_CANCELED here, where uCrop answers a failure with
            // its RESULT_ERROR code and the error in the intent.
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val cropped = crop(image)
        contentResolver.openOutputStream(destination)!!.use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(RESULT_OK, intent.putExtra(UCrop.EXTRA_OUTPUT_URI, destination))
        finish()
    }

    private fun crop(image: Bitmap): Bitmap {
        val aspectX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val aspectY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        var width = image.width
        var height = image.height
        if (aspectX > 0 && aspectY > 0) {
            // the largest centred rectangle of the ratio asked
            if (width * aspectY > height * aspectX) width = (height * aspectX / aspectY).toInt() else height = (width * aspectY / aspectX).toInt()
        }
        var result = Bitmap.createBitmap(image, (image.width - width) / 2, (image.height - height) / 2, width, height)
        val maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
            result = Bitmap.createScaledBitmap(result, maxOf(1, (width * scale).toInt()), maxOf(1, (height * scale).toInt()), true)
        }
        return result
    }
}
