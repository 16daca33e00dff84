/*
 * Shows a list of job postings as RecyclerView rows and reports taps back to the caller by row
 * index. onCreateViewHolder inflates item_job_list, and ViewHolder caches its views once per row.
 * onBindViewHolder then fills those views from mDatas[position] and picks a badge from jobType.
 * Taps on the info area and the phone icon go to the optional OnClick.
 */
package com.zalteno.wuliu.Adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.R

/**
 * mDatas is read by index on every bind, and its size is the row count. The adapter never calls
 * notify itself, so whoever changes the list must tell RecyclerView.
 */
class JobListAdapter(
    val ac: Activity, val mDatas: List<JobListModel>,
    val onClick: OnClick? = null
) :
    RecyclerView.Adapter<JobListAdapter.ViewHolder>() {

    /**
     * Each findViewById runs once per inflated row, so recycled rows skip the lookups on rebind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_distance: TextView = itemView.findViewById(R.id.tv_distance)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_type: TextView = itemView.findViewById(R.id.tv_type)
        val tv_update_time: TextView = itemView.findViewById(R.id.tv_update_time)
        val tv_exp: TextView = itemView.findViewById(R.id.tv_exp)
        val tv_car_type: TextView = itemView.findViewById(R.id.tv_car_type)
        val iv_phone: ImageView = itemView.findViewById(R.id.iv_phone)
        val ll_job_info: LinearLayout = itemView.findViewById(R.id.ll_job_info)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_distance.text = "距离：${mDatas[position].distance}"
        holder.tv_update_time.text = "更新时间：${mDatas[position].updateTime}"
        holder.tv_exp.text = "工作经验：${mDatas[position].workExperience}"
        holder.tv_car_type.text = "车型：${mDatas[position].carType}"
        holder.tv_name.text = "联系人：${mDatas[position].name}"

        // The listener captures the position given to this bind. With a null onClick, a tap does
        // nothing.
        holder.ll_job_info.setOnClickListener {
            onClick?.onClick(position)
        }

        holder.iv_phone.setOnClickListener {
            onClick?.onPhoneClick(position)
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
     * Passing parent gives the row its layout params. attachToRoot is false because RecyclerView
     * adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_job_list, parent, false)
        )
    }

    /**
     * Both callbacks get an index into mDatas rather than the item, so the receiver reads the item
     * from the same list.
     */
    interface OnClick {
        fun onClick(position: Int)

        fun onPhoneClick(position: Int)
    }
}
