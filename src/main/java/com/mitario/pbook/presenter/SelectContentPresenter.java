/*
 * Leanback presenter for home-page tiles. Each tile loads its main image from the tile's image
 * JSON with rounded corners and sizes its container from the tile's own width and height. Tiles
 * with element type 11 use the extracted image address as it is. All other types go through
 * UrlConfig.getImgUrl first. Items that are not TiledListBean leave the card as inflated or as
 * last bound.
 */
package com.mitario.pbook.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.mitario.commonlib.urlconfig.UrlConfig;
import com.mitario.commonlib.utils.GlideUtils;
import com.mitario.commonlib.utils.YuedaoImgJsonUtil;
import com.mitario.commonlib.view.ImgConstraintLayout;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.HomePagesEntity;

public class SelectContentPresenter extends Presenter {
    /**
     * Taken from the first parent and reused for inflating and image loading on later calls.
     */
    private Context mContext;

    private String badge;

    public void setBadge(String badge) {
        this.badge = badge;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_content, parent, false);
        return new SelectContentPresenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof HomePagesEntity.DataBean.TiledListBean) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The container's existing params are changed in place and then set again, which makes
            // the view lay out with the new size.
            ViewGroup.LayoutParams layoutParams = holder.cl.getLayoutParams();
            HomePagesEntity.DataBean.TiledListBean tiledListBean = (HomePagesEntity.DataBean.TiledListBean) item;
            if (tiledListBean.getElementTypeId() == 11) {
                // This element type already carries a full image address
                String json = tiledListBean.getImageJson();
                GlideUtils.glideRound16dp(mContext, YuedaoImgJsonUtil.getMainImage(json), holder.ivItemTypeImg);
            } else {
                GlideUtils.glideRound16dp(mContext, UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(tiledListBean.getImageJson())), holder.ivItemTypeImg);
            }
            // The tile's width and height are copied straight into LayoutParams, which are in
            // pixels, so the data must already be in pixels.
            layoutParams.width = tiledListBean.getWidth();
            layoutParams.height = tiledListBean.getHeight();
            holder.cl.setLayoutParams(layoutParams);

        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * `cl` is the tile container whose size changes per item, and the image sits inside it.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private final ImageView ivItemTypeImg;
        private final ImgConstraintLayout cl;

        public ViewHolder(View view) {
            super(view);
            ivItemTypeImg = view.findViewById(R.id.iv_item_type_img);
            cl = view.findViewById(R.id.cl);
        }
    }
}
