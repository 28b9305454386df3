/*
 * Binds rotation-list entries as image tiles for the item_exit layout. Each bind forces the root
 * view to the width and height passed in. It then builds an image URL from the entry's main image
 * via UrlConfig, loads it with rounded corners through GlideUtils, and sends the entry's
 * elementValue to onItemClick when the tile is clicked.
 */
package com.mitario.pbook.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.leanback.widget.Presenter

import com.mitario.commonlib.urlconfig.UrlConfig
import com.mitario.commonlib.utils.GlideUtils
import com.mitario.commonlib.utils.YuedaoImgJsonUtil
import com.mitario.pbook.R
import com.mitario.pbook.entity.HomePagesEntity

class ExitPresenter(private val itemWidth: Int, private val itemHeight: Int, private val onItemClick: (String) -> Unit) : Presenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_exit, viewGroup, false))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    override fun onBindViewHolder(holder: ViewHolder, any: Any) {
        // The existing layout params are changed in place, so every tile gets the same fixed size.
        val layoutParam = holder.view.layoutParams
        layoutParam.width = itemWidth
        layoutParam.height = itemHeight
        val imageView: ImageView = holder.view.findViewById(R.id.itemExit_iv)
        // An unchecked cast: any other item type throws ClassCastException here.
        val dataBean = any as HomePagesEntity.DataBean.RotationListBean
        val imgUrl = UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(dataBean.imageJson))
        GlideUtils.glideRound16dp(holder.view.context, imgUrl, imageView)
        // The listener is replaced on each bind, so a recycled view reports the value of the entry
        // it currently shows.
        holder.view.setOnClickListener {
            onItemClick(dataBean.elementValue)
        }
    }
}
