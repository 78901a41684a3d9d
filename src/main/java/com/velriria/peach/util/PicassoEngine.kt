/*
 * Every ImageEngine override funnels into load(). Context, the long-image view and the callback
 * are ignored, so the image always goes into the plain imageView. Picasso.get() gives one shared
 * instance, which takes its context from its own content provider.
 */
package com.velriria.peach.util

import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.squareup.picasso.Picasso
import com.velriria.peach.R
import java.io.File

/**
 * Loads the picker's images through Picasso; a failed load shows the launcher icon, as in
 * ImageViewerPicassoEngine.
 */
class PicassoEngine private constructor() : ImageEngine {

    companion object {
        /**
         * The only way to make an instance; instances hold no state, so any one serves all
         * callers.
         */
        fun createPicassoEngine() = PicassoEngine()
    }

    private fun load(url: String, imageView: ImageView) {
        val request = if (url.startsWith("/")) Picasso.get().load(File(url)) else Picasso.get().load(url)
        // The error drawable replaces the image only when the load fails; there is no placeholder,
        // so the view keeps its old content until the new image arrives.
        request.error(R.mipmap.ic_launcher).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) = load(url, imageView)

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) = load(url, imageView)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = load(url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = load(url, imageView)
}
