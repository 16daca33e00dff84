/*
 * Shows a list of MessgeModel entries in a RecyclerView, one item_messge row each with creation
 * time and content. onCreateViewHolder inflates a row whose ViewHolder finds its views once;
 * onBindViewHolder fills them and reports taps on the row to the optional OnClick with that row's
 * position.
 */
package com.zalteno.wuliu.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalteno.wuliu.R

class MessgeAdapter(
    val ac: Activity,
    val mDatas: List<MessgeModel>,
    val onClick: OnClick?=null
) : RecyclerView.Adapter<MessgeAdapter.ViewHolder>() {
    /**
     * Row count follows mDatas directly, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**step2:重新onBindViewHolder()方法以设置RecyclerView加载的数据集与ViewHolder间的绑定
     * 注意与ViewHolder结合使用
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        // Holders are reused, so both texts are set on every bind to overwrite the previous row's
        // values.
        holder.tv_time.text = mDatas[position].createTime
        holder.tv_content.text = mDatas[position].content

        // The click target is the row's outer LinearLayout; with no OnClick supplied, taps do
        // nothing.
        holder.ll_main.setOnClickListener {
            onClick?.onClick(position)
        }
    }

    /**
     * step1:重写中的方法onCreateViewHolder()以设置RecyclerView的子项布局样式,初始化适配器中的控件
     * 其方法返回一个新的ViewHolder类型
     */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // parent:ViewHolder将要显示的view的父控件，注意并没有真正的显示，只是获得父控件来使用，例如获取context

        // viewType:view的类型，对于同一种类型布局需要起相同的值,注意与getItemViewType()的返回值保持一致
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_messge, parent, false)

        return ViewHolder(view)
    }

    /**
     * 自定义的ViewHolder,使用ViewHolder设计模式来获取子项的控件
     *  不用每次都执行findViewById()方法
     *  注意子项布局控件!!!
     * @param itemView 子项View
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * item_messge must define all three IDs; a missing one makes findViewById return null and
         * holder construction throw.
         */
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)

    }





    // 新建一个接口
    public interface OnClick {
        /**
         * 这里可以定义不同的参数进行回调
         */
        fun onClick(position: Int)
    }


}
