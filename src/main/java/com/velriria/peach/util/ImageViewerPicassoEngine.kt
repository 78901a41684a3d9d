/*
 * Plugs Picasso into the image browser library's ImageEngine, loading each URL into the given view
 * and showing the launcher icon on failure.
 */
package com.velriria.peach.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.maning.imagebrowserlibrary.ImageEngine
import com.squareup.picasso.Picasso
import com.velriria.peach.R

class ImageViewerPicassoEngine : ImageEngine {

    override fun loadImage(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        progressView: View,
        customImageView: View?
    ) {
        // progressView and customImageView are left untouched.
        Picasso.get().load(url).error(R.mipmap.ic_launcher).into(imageView)
    }

}
