/*
 * Adapts the banner library's ImageLoader to Glide, so each banner path, of any type Glide
 * accepts, loads into its ImageView.
 */
package com.zalteno.wuliu.Utils.Glide.GlideLoader

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
