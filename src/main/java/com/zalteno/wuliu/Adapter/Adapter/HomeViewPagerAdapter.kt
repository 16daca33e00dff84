/*
 * Builds pages on demand. instantiateItem creates a fresh ImageView, starts a Glide load for that
 * position's URL and adds the view full size. destroyItem removes it again.
 */
package com.zalteno.wuliu.Adapter.Adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

/**
 * The home slide show: one page per image URL, loaded through Glide.
 */
class HomeViewPagerAdapter(private val ac: Activity, private val urls: List<String>) : PagerAdapter() {

    override fun getCount(): Int = urls.size

    /**
     * The ImageView itself is the page key that instantiateItem returns, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(ac)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(ac).load(urls[position]).into(imageView)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
