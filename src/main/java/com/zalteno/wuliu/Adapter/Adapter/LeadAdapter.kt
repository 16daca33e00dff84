/*
 * Reuses the caller's prebuilt views. Each view is attached when its page is needed, returned as
 * its own key and only detached when paged away, so it keeps its state.
 */
package com.zalteno.wuliu.Adapter.Adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * Pages the given views in order, one view per page.
 */
class LeadAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
