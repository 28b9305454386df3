/*
 * Shows one tile per list entry in a RecyclerView, each pairing a decorative background with a
 * single shared image URL. setList stores a copy of the entries along with the URL and tells the
 * RecyclerView what changed. onCreateViewHolder inflates a row, and onBindViewHolder fills it,
 * picking the background by position. The entries' own fields are never read here; only their
 * count matters, through getItemCount.
 */
package com.mitario.pbook.museum

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.libplayer.entity.ResourceInfoIdEntity
import com.mitario.pbook.R

class AudioGalleryAdapter(private val context:Context) : RecyclerView.Adapter<AudioGalleryAdapter.AudioRvViewHolder>() {
    private var list : List<ResourceInfoIdEntity.DataBean> = mutableListOf()
    private var imgUrl :String = ""
    /**
     * Backgrounds repeat every four rows: position 5 gets 5 % 4 = 1, the second drawable.
     */
    private val  bgArr = intArrayOf(R.drawable.ic_decorate_audio_1,
        R.drawable.ic_decorate_audio_2,
        R.drawable.ic_decorate_audio_3,
        R.drawable.ic_decorate_audio_4)

    inner class AudioRvViewHolder : RecyclerView.ViewHolder {
        val ivBg: ImageView
        val ivImg: ImageView

        constructor(itemView: View) : super(itemView) {
            ivBg = itemView.findViewById(R.id.itemAudioG_bg)
            ivImg = itemView.findViewById(R.id.itemAudioG_img)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioRvViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_audio_gallery,parent,false)
        return AudioRvViewHolder(view)
    }

    override fun onBindViewHolder(holder: AudioRvViewHolder, position: Int) {
        holder.ivBg.setImageResource(bgArr[position % bgArr.size])
        // Every row loads the same imgUrl, the one stored by the latest accepted setList.
        GlideUtils.glideUrl(context,imgUrl,holder.ivImg)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    public fun setList(list: List<ResourceInfoIdEntity.DataBean>?,imgUrl : String) {
        // A null or empty list is ignored, so the old rows and the old imgUrl stay and the adapter
        // can't be emptied this way.
        if (list == null) return
        if (list.size == 0) {
            return
        }
        this.imgUrl = imgUrl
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
}
