/*
 * Supplies tab rows to a RecyclerView from a fixed list of LabelTabEntity given at construction,
 * so the row count always equals that list's size. Each row inflates the item_tab layout, and its
 * holder looks up the tv_title TextView once so binding does not have to search the view again.
 */
package com.mitario.pbook.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitario.pbook.R
import com.mitario.pbook.entity.LabelTabEntity

class LabelTabAdapter(private val context: Context,private val list:List<LabelTabEntity>):RecyclerView.Adapter<LabelTabAdapter.LabelViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        return  LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {

    }
    inner class LabelViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        val tv:TextView = itemView.findViewById(R.id.tv_title)
    }
}
