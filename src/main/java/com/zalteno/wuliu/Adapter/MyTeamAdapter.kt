/*
 * Shows team members in a RecyclerView, one item_my_team row per MyTeamListModel, with account,
 * creation time, money and an image from its URL. onCreateViewHolder inflates a row and caches its
 * views in ViewHolder, then onBindViewHolder fills them for a position from the list passed in.
 */
package com.zalteno.wuliu.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.R
import com.zalteno.wuliu.Utils.Glide.ImageLoad.ImageLoaderManager

class MyTeamAdapter(
    val ac: Activity,
    val mDatas: List<MyTeamListModel>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<MyTeamAdapter.ViewHolder>() {

    /**
     * Reads each field from the model at position; the image URL goes with the activity to
     * ImageLoaderManager.loadCircleImage to fill iv_head.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_name.text = mDatas[position].account
        holder.tv_date.text = mDatas[position].createTime
        holder.tv_income.text = mDatas[position].money
        ImageLoaderManager.loadCircleImage(ac,  mDatas[position].imgUrl,holder.iv_head)
    }

    interface OnClick {
        fun onClick(position: Int)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passes parent so the row's layout params apply, with attachToRoot false because
        // RecyclerView adds the view itself.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_my_team,
                parent,
                false
            )
        )
    }

    /**
     * Finds the four views once per inflated row, so binding skips findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_date: TextView = itemView.findViewById(R.id.tv_date)
        val tv_income: TextView = itemView.findViewById(R.id.tv_income)
        val iv_head: ImageView = itemView.findViewById(R.id.iv_head)

    }
}
