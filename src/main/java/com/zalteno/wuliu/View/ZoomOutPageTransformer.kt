package com.zalteno.wuliu.View

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * Pages leaving the centre shrink (down to MIN_SCALE) and fade (down to MIN_ALPHA); pages fully
 * off screen are hidden.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        if (position < -1 || position > 1) {
            page.alpha = 0f
            return
        }
        val scale = Math.max(MIN_SCALE, 1 - Math.abs(position))
        val vertMargin = page.height * (1 - scale) / 2
        val horzMargin = page.width * (1 - scale) / 2
        page.translationX = if (position < 0) horzMargin - vertMargin / 2 else -horzMargin + vertMargin / 2
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
