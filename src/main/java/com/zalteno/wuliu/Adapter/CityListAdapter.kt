/*
 * Shows CityModel entries as single TextViews in a RecyclerView. Checked rows are shaded with the
 * divider colour and other rows are white. A tap reports the row's position to the optional
 * OnClick callback. The adapter never changes checked itself, so the caller must update mDatas and
 * notify the adapter to repaint.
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

class CityListAdapter(
    val ac: Activity,
    val mDatas: MutableList<CityModel>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<CityListAdapter.ViewHolder>() {

    interface OnClick {
        fun onClick(position: Int)
    }
    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text =  mDatas[position].name
        // checked must not be null here, because !! throws a NullPointerException on null.
        if (mDatas[position].checked!!) {
            holder.textView.setBackgroundColor( ac.resources.getColor(R.color.color_divider_eeeeee))
        } else {
            holder.textView.setBackgroundColor( ac.resources.getColor(R.color.white))
        }
        // The listener is set again on each bind, so a recycled holder reports the position it was
        // last bound to. With no callback, a tap does nothing.
        holder.textView.setOnClickListener {
            onClick?.onClick(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textView)
    }
}
