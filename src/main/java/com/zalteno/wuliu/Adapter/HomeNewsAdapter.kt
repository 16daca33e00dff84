/*
 * Shows HomePageRoadNewsModel records as rows of item_home_notice, with the title and createTime.
 * Taps on a row's ll_click go to the optional OnClick with that row's position. The list passed in
 * is kept and read directly by getItemCount and onBindViewHolder.
 */
package com.zalteno.wuliu.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.R

class HomeNewsAdapter(
    val ac: Activity,
    val mDatas: MutableList<HomePageRoadNewsModel>,
    val onClick: OnClick? = null
) :
    RecyclerView.Adapter<HomeNewsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv_content.text = mDatas[position].title
        holder.tv_time.text = mDatas[position].createTime
        // The listener is replaced on each bind, so a recycled holder reports its current
        // position; with no OnClick the tap is ignored.
        holder.ll_click.setOnClickListener { onClick?.onClick(position) }
    }


    /**
     * Each row is inflated without attaching it to the parent, leaving attachment to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_notice, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val ll_click: LinearLayout = itemView.findViewById(R.id.ll_click)
    }

    interface OnClick {
        fun onClick(position: Int)

    }
}
