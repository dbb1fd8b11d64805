/*
 * Offers a Glide-style chain that loads an image by URI string through Fresco. with() creates a
 * Request holding the context, load() stores the URI on it, and into() does the loading: a
 * SimpleDraweeView takes the URI itself, while any other ImageView gets a bitmap decoded by
 * Fresco's image pipeline. The subscriber runs on the UI thread executor, so the bitmap is set on
 * the main thread.
 */
package com.ui.glide

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.request.ImageRequest

/**
 * `Glide.with(ctx).load(uri).into(imageView)`, loaded through Fresco's image pipeline.
 */
object Glide {

    fun with(ctx: Context): Request = Request(ctx)

    class Request(private val ctx: Context) {
        private var mUri: String = ""

        fun load(uri: String): Request {
            mUri = uri
            return this
        }

        fun into(view: ImageView) {
            if (view is SimpleDraweeView) {
                view.setImageURI(mUri)
                return
            }
            val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(mUri)), ctx)
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    // the pipeline recycles its bitmap after this call: the view gets a copy
                    bitmap?.let { view.setImageBitmap(it.copy(it.config ?: Bitmap.Config.ARGB_8888, false)) }
                }

                // A failed load leaves the view's current image as it was.
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
            }, UiThreadImmediateExecutorService.getInstance())
        }
    }
}
