/*
 * Lists contacts in item_contact_information_list rows with name and phone. A tv_normal label
 * appears only when type is 1. Tapping tv_edit sends the row position through the optional
 * OnClick.
 */
package com.zalteno.wuliu.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalteno.wuliu.R

class PersonnelContactListAdapter(
    val ac: Activity,
    val mDatas: List<PersonnelContactListModel>,
    val onClick: OnClick? = null
) : RecyclerView.Adapter<PersonnelContactListAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_name.text = mDatas[position].name
        holder.tv_number.text = mDatas[position].phone
        // Both branches set visibility because holders are reused. Without the else, a type 0 row
        // bound into a holder that last showed type 1 would keep the label. Type 1 gives VISIBLE,
        // while 0 or 2 gives GONE.
        if (mDatas[position].type==1){
            holder.tv_normal.visibility=View.VISIBLE
        }else{
            holder.tv_normal.visibility=View.GONE

        }

        // Only the edit label reacts to taps, and it is a no-op when onClick is null.
        holder.tv_edit.setOnClickListener {
            onClick?.onClick(position)
        }

    }

    interface OnClick {
        fun onClick(position: Int)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_contact_information_list,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_number: TextView = itemView.findViewById(R.id.tv_number)
        val tv_normal: TextView = itemView.findViewById(R.id.tv_normal)
        val tv_edit: TextView = itemView.findViewById(R.id.tv_edit)


    }
}
