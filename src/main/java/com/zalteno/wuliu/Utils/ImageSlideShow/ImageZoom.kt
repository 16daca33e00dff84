/*
 * Shows a full-screen Dialog whose only content is a black ViewPager. The inline adapter creates
 * one fitted ImageView per URL when its page is needed and loads it through Glide.
 */
package com.zalteno.wuliu.Utils.ImageSlideShow

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide

/**
 * Shows the photos full screen in a pager, starting at position; tapping a photo closes it.
 */
object ImageZoom {

    @JvmStatic
    fun show(context: Context, position: Int, urls: List<String>) {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(context)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // Every page dismisses the same dialog captured from show, so a tap on any photo
                // closes the viewer.
                imageView.setOnClickListener { dialog.dismiss() }
                Glide.with(context).load(urls[position]).into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Set after the adapter, since ViewPager does not apply setCurrentItem while it has no
        // adapter. A position past either end is clamped to the first or last page.
        pager.currentItem = position
        dialog.setContentView(pager)
        dialog.show()
    }
}
