package com.zalteno.wuliu.base

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.jaiky.imagespickers.ImageLoader

/**
 * Lets the photo picker of the pd publish and edit screens show its images through Glide.
 */
class GlideLoader : ImageLoader {
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
