/*
 * Lists notices in item_notice rows, each showing a title and creation time. Tapping a row's
 * ll_click area sends the bound position to the optional OnClick, and the caller looks the item up
 * in its own list. With no listener, the tap does nothing.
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

class NewsListAdapter(
    val ac: Activity,
    val mDatas: List<NewsListModel>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<NewsListAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_content.text = mDatas[position].title
        holder.tv_time.text = mDatas[position].createTime
        // The listener is set again on every bind, so a recycled holder drops the one from its
        // earlier position.
        holder.ll_click.setOnClickListener {
            onClick?.onClick(position)
        }

    }

    /**
     * Row-tap callback; it receives the position the row was bound to.
     */
    interface OnClick {
        fun onClick(position: Int)
    }

    override fun getItemCount(): Int = mDatas.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_notice,
                parent,
                false
            )
        )
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        val ll_click: LinearLayout = itemView.findViewById(R.id.ll_click)
    }
}
