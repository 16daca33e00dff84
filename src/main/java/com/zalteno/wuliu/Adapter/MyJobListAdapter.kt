/*
 * Shows a list of MyJobListModel rows in a RecyclerView using the item_my_job_list layout.
 * onCreateViewHolder inflates a row and ViewHolder looks up its views once. onBindViewHolder then
 * fills those views from mDatas by position: it shows the top marker unless isTop is "0", picks a
 * badge from jobType, and wires four tap targets to the optional OnClick callbacks. The adapter
 * reads mDatas by index only, so a caller that changes the list must notify the adapter itself.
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

class MyJobListAdapter(
    val ac: Activity, val mDatas: MutableList<MyJobListModel>,
    val onClick: OnClick? = null
) :
    RecyclerView.Adapter<MyJobListAdapter.ViewHolder>() {

    /**
     * The row count is the list size, with no header or footer rows.
     */
    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The fields are nullable, and a string template prints null as the text "null", so a row
        // with updateTime = null reads "更新时间：null".
        holder.tv_update_time.text = "更新时间：${mDatas[position].updateTime}"
        holder.tv_exp.text = "工作经验：${mDatas[position].workExperience}"
        holder.tv_car_type.text = "车型：${mDatas[position].carType}"
        // Each lambda captures the position as it was at bind time. If rows move without a rebind,
        // the callback gets that older index. When onClick is null, the taps do nothing.
        holder.ll_job_info.setOnClickListener { onClick?.onClick(position) }
        holder.tv_refresh.setOnClickListener { onClick?.onRefresh(position) }
        holder.tv_top.setOnClickListener { onClick?.onTop(position) }
        holder.tv_delete.setOnClickListener { onClick?.onDelete(position) }

        // Only the exact string "0" hides the marker. Null or any other value shows it.
        if (mDatas[position].isTop == "0") {
            holder.tv_top_statu.visibility = View.GONE
        } else {
            holder.tv_top_statu.visibility = View.VISIBLE
        }

        // A row whose jobType isn't "1", "2" or "3" gets an empty badge and title, so nothing
        // left by whatever item this recycled holder showed before remains.
        when (mDatas[position].jobType) {
            "1" -> {
                holder.tv_type.setBackgroundResource(R.drawable.dot_orange)
                holder.tv_type.text = "招"
                holder.tv_title.text = "招聘"
            }
            "2" -> {
                holder.tv_type.setBackgroundResource(R.drawable.dot_purple)
                holder.tv_type.text = "顶"
                holder.tv_title.text = "顶班"
            }
            "3" -> {
                holder.tv_type.setBackgroundResource(R.drawable.dot_green)
                holder.tv_type.text = "求"
                holder.tv_title.text = "求职"
            }

            else -> {
                holder.tv_type.setBackgroundResource(0)
                holder.tv_type.text = ""
                holder.tv_title.text = ""
            }
        }

    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself. Passing parent still lets
     * the layout's own size settings apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_job_list, parent, false);
        //1、创建ViewHolder对象
        val viewHolder = ViewHolder(view);
        //2、返回viewHolder
        return viewHolder;
    }

    /**
     * Each method receives the position of the row whose view was tapped.
     */
    interface OnClick {
        fun onClick(position: Int)
        fun onRefresh(position: Int)
        fun onTop(position: Int)
        fun onDelete(position: Int)
    }

    /**
     * The lookups run once per holder, and binds reuse the results each time the holder is
     * recycled.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //item中的组件
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_type: TextView = itemView.findViewById(R.id.tv_type)
        val tv_update_time: TextView = itemView.findViewById(R.id.tv_update_time)
        val tv_exp: TextView = itemView.findViewById(R.id.tv_exp)
        val tv_top_statu: TextView = itemView.findViewById(R.id.tv_top_statu)
        val tv_refresh: TextView = itemView.findViewById(R.id.tv_refresh)
        val tv_top: TextView = itemView.findViewById(R.id.tv_top)
        val tv_delete: TextView = itemView.findViewById(R.id.tv_delete)
        val tv_car_type: TextView = itemView.findViewById(R.id.tv_car_type)
        val ll_job_info: LinearLayout = itemView.findViewById(R.id.ll_job_info)
    }
}
