/*
 * Both rounded loaders share roundOptions, which converts the dp radius to pixels and pairs
 * CenterCrop with RoundedCorners. The circle loader uses Glide's circle-crop transform instead.
 */
package com.zalteno.wuliu.Utils.Glide.ImageLoad

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Glide loads for the screens: rounded corners (radius in dp) or a circle, from a URL or file
 * path, or from a bundled mipmap.
 */
object ImageLoaderManager {

    @JvmStatic
    fun loadRoundImage(context: Context, url: String?, imageView: ImageView, radius: Int) {
        Glide.with(context).load(url).apply(roundOptions(context, radius)).into(imageView)
    }

    @JvmStatic
    fun loadRoundMipmapImage(context: Context, resId: Int, imageView: ImageView, radius: Int) {
        Glide.with(context).load(resId).apply(roundOptions(context, radius)).into(imageView)
    }

    @JvmStatic
    fun loadCircleImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    private fun roundOptions(context: Context, radius: Int): RequestOptions {
        // Rounds dp to the nearest pixel. For example, radius 4 at density 2.75 gives 11 + 0.5 =
        // 11.5, truncated to 11. Radius 0 gives 0, which the next line raises to 1.
        val px = (radius * context.resources.displayMetrics.density + 0.5f).toInt()
        // CenterCrop runs first, so the corners are cut on the already cropped image.
        return RequestOptions().transform(CenterCrop(), RoundedCorners(Math.max(px, 1)))
    }
}
