/*
 * Shows each ProvinceModel as one text row in a RecyclerView, painting checked entries white and
 * the rest in the divider color. Taps go back through the optional OnClick with the row's index,
 * so the caller updates the models' checked flags and refreshes the adapter. The adapter itself
 * never changes the list or any flag.
 */
package com.zalteno.wuliu.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalteno.wuliu.R

class ProvinceListAdapter(
    val ac: Activity,
    val mDatas:List<ProvinceModel>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<ProvinceListAdapter.ViewHolder>(){
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The item_province layout must contain a TextView with id textView; it shows the name and
         * carries the background color.
         */
        val textView: TextView = itemView.findViewById(R.id.textView)
    }
    // 自定义一个回调接口来实现Click事件
    interface OnClick {
        fun onClick(position: Int)
    }
    // 加载布局
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_province,
                    parent,
                    false
                )
        )
    }
    // 数据与holder绑定
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = mDatas[position].name
        // Here checked must be non-null; the default false meets this.
        if(mDatas[position].checked!!){
            holder.textView.setBackgroundColor(ac.resources.getColor(R.color.white))//设置背景
        }else{
            holder.textView.setBackgroundColor(ac.resources.getColor(R.color.color_divider_eeeeee))//设置背景
        }
        // A new listener is set on every bind, replacing the one left on a recycled view.
        holder.textView.setOnClickListener( object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // With no OnClick given, taps do nothing.
                onClick?.onClick(position)
            }
        })
    }
    // 获取数据的数量
    override fun getItemCount(): Int {
        return mDatas.size
    }
}
