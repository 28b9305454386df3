/*
 * Extends ItemBridgeAdapter so that binding an item puts a click listener on its view and
 * unbinding removes it. The subclass's listener is fetched at click time, not at bind time, so a
 * listener set or changed later also applies to views already bound.
 */
package com.mitario.commonlib.focus;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

/**
 * An ItemBridgeAdapter whose item clicks go to the listener a subclass gives; the focus handling stays
 * ItemBridgeAdapter's own.
 */
public abstract class MyItemBridgeAdapter extends ItemBridgeAdapter {

    public MyItemBridgeAdapter(ObjectAdapter adapter) {
        super(adapter);
    }

    public abstract OnItemViewClickedListener getOnItemViewClickedListener();

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        super.onBind(viewHolder);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this is null, the click is ignored.
                OnItemViewClickedListener listener = getOnItemViewClickedListener();
                if (listener != null) {
                    // The position is read at click time and can be NO_POSITION (-1) if the item
                    // was removed before its view was rebound.
                    listener.onItemClicked(v, viewHolder.getViewHolder(), viewHolder.getItem(),
                            viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected void onUnbind(ViewHolder viewHolder) {
        super.onUnbind(viewHolder);
        // Cleared so that a recycled view does not fire for its old item.
        viewHolder.itemView.setOnClickListener(null);
    }

    public interface OnItemViewClickedListener {
        void onItemClicked(View view, Presenter.ViewHolder viewHolder, Object item, int position);
    }
}
