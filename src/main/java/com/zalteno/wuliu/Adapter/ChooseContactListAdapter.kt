/*
 * Shows a list of contacts in a RecyclerView, one row per entry of mDatas, and passes taps to an
 * optional OnClick listener. onCreateViewHolder inflates the row layout, and ViewHolder looks up
 * its views once. onBindViewHolder then fills in the name, phone and tv_normal label and attaches
 * the two click handlers, tagged with the row's index.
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

class ChooseContactListAdapter(
    val ac: Activity,
    val mDatas: List<PersonnelContactListModel>,
    val onClick: OnClick? = null
) :
    RecyclerView.Adapter<ChooseContactListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_name.text = mDatas[position].name
        holder.tv_number.text = mDatas[position].phone
        // Only type 1 shows the tv_normal label; any other value sets it to GONE, so the label
        // takes no space in the row.
        if (mDatas[position].type == 1) {
            holder.tv_normal.visibility = View.VISIBLE
        } else {
            holder.tv_normal.visibility = View.GONE
        }

        // Both listeners capture the position given at bind time; when onClick is null, taps do
        // nothing.
        holder.tv_edit.setOnClickListener {
            onClick?.onEditClick(position)
        }
        holder.ll_main.setOnClickListener {
            onClick?.onClick(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact_information_list, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_name: TextView = itemView.findViewById(R.id.tv_name)

        val tv_number: TextView = itemView.findViewById(R.id.tv_number)

        val tv_normal: TextView = itemView.findViewById(R.id.tv_normal)

        val tv_edit: TextView = itemView.findViewById(R.id.tv_edit)

        val ll_main: LinearLayout = itemView.findViewById(R.id.ll_main)

    }

    interface OnClick {
        fun onEditClick(position: Int)
        fun onClick(position: Int)
    }


}
