/*
 * Builds a tab bar in code: a horizontal LinearLayout holding one vertical icon-and-label cell per
 * tab. The XML constructor fills five parallel lists in initData and builds the cells in initView.
 * Index i in every list describes cell i, and each cell's tag holds that index. A click reads the
 * tag, notifies the OnIndicateListener, and then setIndicator swaps the icons and text colours and
 * records the choice in mCurIndicator.
 */
package com.zalteno.wuliu.Utils.NavigationUtils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zalteno.wuliu.R

import java.util.ArrayList

class ViewIndicator : LinearLayout, View.OnClickListener {

    private val arrayUnSelectedIcons = ArrayList<Int>()
    private val arraySelectedIcons = ArrayList<Int>()
    private val arrayTitles = ArrayList<Int>()
    private val arrayTAGIcons = ArrayList<String>()
    private val arrayTAGTexts = ArrayList<String>()
    /**
     * initData overwrites this count, and mIndicators is sized from it.
     */
    private var mViewCount = 4  // 指示器个数
    private var mCurIndicator: Int = 0   // 当前指示器
    private var COLOR_UN_SELECT: Int = Color.parseColor("#6A6A6A")// 未选中时颜色
    private var COLOR_SELECT: Int = Color.parseColor("#FFF36A12")  // 选中时颜色
    /**
     * Holds the cells built by initView; its length bounds the loops in initView and setIndicator.
     */
    private var mIndicators = arrayOfNulls<View>(mViewCount)
    private var mOnIndicateListener: OnIndicateListener? = null

    // 初始化数据方法
    fun initData() {
        // Lowers the count to 3 and reallocates mIndicators to match the three entries added to
        // each list below; adding a tab means adding one entry to all five lists and raising this
        // count.
        mViewCount = 3
        mIndicators = arrayOfNulls(mViewCount)
        // 未选中的图标
        arrayUnSelectedIcons.add(R.mipmap.shouye_unselected)
        arrayUnSelectedIcons.add(R.mipmap.fabu_unselected)
        arrayUnSelectedIcons.add(R.mipmap.wode_unselected)
        // 标签
        arrayTAGIcons.add("ICON_1")
        arrayTAGIcons.add("ICON_2")
        arrayTAGIcons.add("ICON_3")
        // 选中图标
        arraySelectedIcons.add(R.mipmap.shouye)
        arraySelectedIcons.add(R.mipmap.fabu_selected)
        arraySelectedIcons.add(R.mipmap.wode_selected)
        // 标签
        arrayTAGTexts.add("TEXT_1")
        arrayTAGTexts.add("TEXT_2")
        arrayTAGTexts.add("TEXT_3")
        // 文字
        arrayTitles.add(R.string.clock)
        arrayTitles.add(R.string.game)
        arrayTitles.add(R.string.mine)

        COLOR_UN_SELECT = Color.parseColor("#6A6A6A")
        COLOR_SELECT = Color.parseColor("#FFF36A12")
    }

    // 初始化控件方法
    private fun initView() {

        val iCount = mIndicators.size

        for (index in 0..iCount - 1) {
            // Every cell starts unselected; nothing is highlighted until a click or a direct
            // setIndicator call.
            mIndicators[index] = createIndicator(arrayUnSelectedIcons[index], arrayTitles[index], COLOR_UN_SELECT, arrayTAGIcons[index], arrayTAGTexts[index])
            mIndicators[index]!!.setBackgroundColor(resources.getColor(R.color.white))
            // onClick casts this Int tag back to learn which cell was pressed.
            mIndicators[index]!!.tag = index
            mIndicators[index]!!.setOnClickListener(this)
            addView(mIndicators[index])
        }
    }

    private fun createIndicator(iconResID: Int, stringResID: Int, stringColor: Int, iconTag: String, textTag: String): View {

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        // Each cell is 124 px high, and weight 1 splits the bar's width evenly among the cells.
        layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 124, 1f)
        layout.gravity = Gravity.CENTER_HORIZONTAL
        layout.setBackgroundColor(resources.getColor(R.color.white))

        val image = ImageView(context)
        image.tag = iconTag
        // The icon is 60x60 px; the icon and the label each take weight 1 inside the vertical
        // cell.
        var param = LinearLayout.LayoutParams(60, 60, 1f)
        image.layoutParams = param
        image.setImageResource(iconResID)

        val text = TextView(context)
        text.tag = textTag
        param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        text.layoutParams = param
        text.setTextColor(stringColor)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        text.setText(stringResID)

        layout.addView(image)
        layout.addView(text)
        return layout
    }

    override fun onClick(v: View) {
        if (mOnIndicateListener == null) {
            return
        }

        // A click on the current tab is ignored, and with no listener set nothing changes, not
        // even the highlight.
        val which = v.tag as Int
        if (mCurIndicator == which)
            return
        // The listener runs before the highlight moves, so inside onIndicate mCurIndicator still
        // holds the previous tab.
        mOnIndicateListener!!.onIndicate(v, which)

        // 更新选择项
        setIndicator(which)
    }

    /**
     * Resets every cell to its unselected icon and colour, then highlights which, which must lie
     * in 0 until mIndicators.size. It does not call the listener. For example, setIndicator(2)
     * leaves cells 0 and 1 unselected and gives cell 2 R.mipmap.wode_selected with COLOR_SELECT.
     */
    fun setIndicator(which: Int) {

        //清除所有项
        run {
            var i = 0
            val iCount = mIndicators.size
            while (i < iCount) {
                val view = mIndicators[i]
                (view!!.findViewWithTag<View>(arrayTAGIcons[i]) as ImageView).setImageResource(arrayUnSelectedIcons[i]) // 重置图片
                (view.findViewWithTag<View>(arrayTAGTexts[i]) as TextView).setTextColor(COLOR_UN_SELECT)       // 重置颜色
                ++i
            }
        }
        val view = mIndicators[which]
        (view!!.findViewWithTag<View>(arrayTAGIcons[which]) as ImageView).setImageResource(arraySelectedIcons[which]) // 设置图片
        (view.findViewWithTag<View>(arrayTAGTexts[which]) as TextView).setTextColor(COLOR_SELECT)  // 设置颜色
        mCurIndicator = which
    }

    fun setOnIndicateListener(listener: OnIndicateListener) {
        mOnIndicateListener = listener
    }

    interface OnIndicateListener {
        fun onIndicate(v: View, which: Int)
    }

    /**
     * Builds nothing: no data, cells or orientation are set, so mIndicators stays the array of
     * four nulls from its initializer.
     */
    constructor(context: Context) : super(context) {}

    /**
     * Path used when inflating from XML; initData must run before initView, because initView reads
     * the lists and the resized mIndicators.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mCurIndicator = 0
        setOrientation(LinearLayout.HORIZONTAL)
        initData()
        initView()
    }

}
