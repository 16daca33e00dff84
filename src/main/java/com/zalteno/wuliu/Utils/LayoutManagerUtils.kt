/*
 * Builds RecyclerView layout managers with a chosen orientation; GirdLayout also sets the span
 * count to column, which counts columns when vertical and rows when horizontal.
 */
package com.zalteno.wuliu.Utils

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

object LayoutManagerUtils {

    fun GirdLayout(context: Context,orientation:Int,column:Int):GridLayoutManager{
        val mGridLayoutManager = GridLayoutManager(context,column)
        mGridLayoutManager.orientation =orientation
        return mGridLayoutManager
    }

    fun LinearLayout(context: Context,orientation: Int):LinearLayoutManager{
        val mLinearLayoutManager = LinearLayoutManager(context)
        mLinearLayoutManager.orientation= orientation
        return mLinearLayoutManager
    }
}
