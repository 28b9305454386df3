/*
 * Leanback presenter for cards built from history records or collection items, which share one
 * card layout. The isDelete flag is held by the presenter and shared by every card. changeMode
 * flips it. Binding reads the flag to show or hide each card's delete icon, and a click reads it
 * again when the click happens: in delete mode the item goes to the listener, otherwise the
 * full-screen player opens with the item's id. Because icon visibility is set only during binding,
 * cards that are already bound keep their old icons until they are bound again.
 */
package com.mitario.pbook.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.mitario.commonlib.urlconfig.UrlConfig;
import com.mitario.commonlib.utils.GlideUtils;
import com.mitario.commonlib.utils.YuedaoImgJsonUtil;
import com.mitario.libplayer.activity.player.FullScreenPlayerActivity;
import com.mitario.pbook.R;
import com.mitario.pbook.entity.CollectionItem;
import com.mitario.pbook.entity.HistoryRecordEntity;

public class HistoryRecordPresenter extends Presenter {
    /**
     * Taken from the first parent passed to onCreateViewHolder and then reused for inflating,
     * image loading and starting the player.
     */
    private Context mContext;
    private boolean isDelete;
    private OnItemClickListener onItemClickListener;
    public HistoryRecordPresenter(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history_record, parent, false);
        return new HistoryRecordPresenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        String imageJson;
        String elementValue;
        // Both supported item types supply an image JSON string and an id. Any other item gets
        // empty strings, so its card still binds but its click sends an empty "elementValue".
        if (item instanceof HistoryRecordEntity.DataBean) {
            imageJson = ((HistoryRecordEntity.DataBean) item).getImageJson();
            elementValue =((HistoryRecordEntity.DataBean) item).getId();
        }else if (item instanceof CollectionItem){
            imageJson = ((CollectionItem) item).getImageJson();
            elementValue =((CollectionItem) item).getId();
        }else {
            elementValue = "";
            imageJson = "";
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        if (isDelete) {
            holder.ivItemTypeDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivItemTypeDelete.setVisibility(View.GONE);
        }
        GlideUtils.glideRound16dp(mContext, UrlConfig.getImgUrl(YuedaoImgJsonUtil.getMainImage(imageJson)), holder.ivItemTypeImg);
        // The lambda captures this card's item and elementValue, but it reads isDelete at click
        // time, so a mode change takes effect on clicks even before the card is bound again.
        holder.view.setOnClickListener(view -> {
            if (isDelete) {
                onItemClickListener.onItemClick(item);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("elementValue", elementValue);
                Intent intent = new Intent(mContext, FullScreenPlayerActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Flips the mode for all cards at once; the caller must trigger a rebind for the delete icons
     * to match.
     */
    public void changeMode() {
        isDelete = !isDelete;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        private final ImageView ivItemTypeImg;
        private final ImageView ivItemTypeDelete;

        public ViewHolder(View view) {
            super(view);
            ivItemTypeImg = view.findViewById(R.id.iv_item_type_img);
            ivItemTypeDelete = view.findViewById(R.id.iv_item_type_delete);
        }
    }
    /**
     * Receives the raw bound item, either a HistoryRecordEntity.DataBean or a CollectionItem, so
     * implementations must check its type.
     */
    public interface OnItemClickListener{
        void onItemClick(Object entity);
    }
}
