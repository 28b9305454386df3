/*
 * Lists audio entries in a RecyclerView and draws each row from two positions it tracks: the
 * focused row and the playing row. Focus on a row reaches notifyState, which records it as focused
 * and rebinds the old and new focused rows; setCurrentPlay does the same for the playing row.
 * onBindViewHolder reads both positions to choose a focused or plain icon and text colour, with a
 * stop icon on the playing row and a start icon elsewhere. Clicks and focus are passed out through
 * the onItemClick and onFocusChange callbacks given at construction, and setList swaps in a copy
 * of the entries.
 */
package com.mitario.pbook.museum

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitario.commonlib.utils.LogUtil
import com.mitario.libplayer.entity.ResourceInfoIdEntity
import com.mitario.pbook.R

class AudioRvAdapter(private val context:Context,private val onItemClick : (Int,ResourceInfoIdEntity.DataBean) -> Unit,private val onFocusChange:(View)->Unit) : RecyclerView.Adapter<AudioRvAdapter.AudioRvViewHolder>() {
    private var list : List<ResourceInfoIdEntity.DataBean> = mutableListOf()
    private val tvColorSelect = ContextCompat.getColor(context,R.color.audio_rv_item_tv_f)
    private val tvColorNormal = ContextCompat.getColor(context,R.color.audio_rv_item_tv)
    /**
     * Both positions use -1 for none, and setList does not reset either of them.
     */
    private var currentSelectPosition = -1//焦点位置
    private var currentPlayPosition = -1//播放位置

    inner class AudioRvViewHolder : RecyclerView.ViewHolder {
        val ivStart: ImageView
        val tvName: TextView
        val ivState: ImageView
        val itemRoot: ConstraintLayout

        constructor(itemView: View) : super(itemView) {
            ivStart = itemView.findViewById(R.id.itemAudioRv_start)
            tvName = itemView.findViewById(R.id.itemAudioRv_name)
            ivState = itemView.findViewById(R.id.itemAudioRv_state)
            itemRoot = itemView.findViewById(R.id.itemAudioRv_root)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioRvViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_audio_rv,parent,false)
        return AudioRvViewHolder(view)
    }

    override fun onBindViewHolder(holder: AudioRvViewHolder, position: Int) {
        // Captured at bind time so the focus listener reports the adapter position the row had
        // when it was bound.
        val tempPosition = holder.bindingAdapterPosition
        holder.tvName.text = list[position].videoName
        // Entries flagged isIsEpisodes hide the state icon.
        holder.ivState.visibility = if (list[position].isIsEpisodes){
            View.GONE
        }else{
            View.VISIBLE
        }

        LogUtil.e("当前:$position,,currentSelectPosition:$currentSelectPosition")
        // Four icon cases: focused and playing shows the focused stop icon, focused only shows the
        // focused start icon, and the same pair in plain icons applies when the row is not
        // focused.
        if (currentSelectPosition == position){
            //选中状态
            if (currentPlayPosition == position){
                Glide.with(context).load(R.drawable.ic_audio_stop_f).into(holder.ivStart)
            }else{
                Glide.with(context).load(R.drawable.ic_audio_start_f).into(holder.ivStart)
            }
            holder.tvName.setTextColor(tvColorSelect)
            holder.itemRoot.isSelected = true
        }else{
            if (currentPlayPosition == position){
                Glide.with(context).load(R.drawable.ic_audio_stop).into(holder.ivStart)
            }else{
                Glide.with(context).load(R.drawable.ic_audio_start).into(holder.ivStart)
            }
            holder.tvName.setTextColor(tvColorNormal)
            holder.itemRoot.isSelected = false
        }
        holder.itemView.setOnClickListener{
            onItemClick(position,list[position])
        }
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus){
                onFocusChange(view)
                // Only gaining focus moves the selection; losing focus does nothing, because the
                // newly focused row's own listener moves it.
                notifyState(tempPosition)
            }
        }
    }

    fun notifyState(tempPosition: Int){
        // Focusing the same row again returns early, so it causes no extra rebinds.
        if(currentSelectPosition == tempPosition) return
        val tempLastPosition = currentSelectPosition
        currentSelectPosition = tempPosition
        //在主线程刷新上一个和当前的焦点位置
        Handler(Looper.getMainLooper()).post {
            if (tempLastPosition != -1){
                notifyItemChanged(tempLastPosition)
            }
            notifyItemChanged(currentSelectPosition)
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }
    @SuppressLint("NotifyDataSetChanged")
    public fun setList(list: List<ResourceInfoIdEntity.DataBean>?) {
        if (list == null) return
        if (list.size == 0) {
            return
        }
        // The first fill uses a full refresh; later fills rebind the rows both lists have and
        // report the rows added or removed. A copy is kept, as callers refill their own list.
        if (this.list.size == 0) {
            this.list = list.toList()
            notifyDataSetChanged()
        } else {
            val oldSize = this.list.size
            this.list = list.toList()
            notifyItemRangeChanged(0, minOf(oldSize, list.size))
            if (list.size > oldSize) notifyItemRangeInserted(oldSize, list.size - oldSize)
            if (list.size < oldSize) notifyItemRangeRemoved(list.size, oldSize - list.size)
        }

    }

    /**
     * Example: moving play from row 2 to row 5 rebinds rows 2 and 5, while passing -1 clears play
     * and rebinds only the old row.
     */
    public fun setCurrentPlay(position : Int){
        val lastPlayPosition = currentPlayPosition
        if (lastPlayPosition == position) return
        currentPlayPosition = position
        if (lastPlayPosition != -1){
            notifyItemChanged(lastPlayPosition)
        }
        if(currentPlayPosition != -1){
            notifyItemChanged(currentPlayPosition)
        }
    }

}
