/*
 * Shows RoomModel entries in a RecyclerView using the item_cs layout. Each row is a title plus a
 * rounded image loaded through ImageLoaderManager. Rows have no click handling and the adapter
 * reads mDatas directly, so the caller must notify it after changing the list.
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

class DemoRecycleAdapter(
    val ac: Activity,
    val mDatas: MutableList<RoomModel>
) : RecyclerView.Adapter<DemoRecycleAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The title is the room number with a fixed suffix, for example a roomNumber of 101 shows
        // as 101_成都.
        holder.tv_title.text = "${mDatas[position].roomNumber}_成都"
        // The image URL is fixed, so every row loads the same picture whatever its data.
        ImageLoaderManager.loadRoundImage(ac,
            "http://i2.chinanews.com/simg/hd/2016/03/09/200x133_21db38e6df9f43cca72b09612acf041f.jpg",
            holder.icon, 12)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cs, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title: TextView = itemView.findViewById(R.id.textView)
        val icon: ImageView = itemView.findViewById(R.id.icon)
    }
}
