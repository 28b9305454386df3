/*
 * Row header presenter that inflates a configurable layout, by default lb_img_row_header, instead
 * of a fixed one. On bind it copies the row's header name into an optional row_header TextView and
 * sets the content description. When a row has no header item, it hides the whole header view.
 * When select animation is on, each new holder starts at select level 0.
 */
package com.mitario.pbook.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.mitario.pbook.R;
import com.mitario.pbook.ui.view.CustomRowHeaderPresenter;

public class ImageRowHeaderPresenter extends CustomRowHeaderPresenter {
    private final int mLayoutResourceId;
    private final boolean mAnimateSelect;

    public ImageRowHeaderPresenter() {
        this(R.layout.lb_img_row_header);
    }

    /**
     * Uses select animation by default.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
    public ImageRowHeaderPresenter(int layoutResourceId) {
        this(layoutResourceId, true);
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
    public ImageRowHeaderPresenter(int layoutResourceId, boolean animateSelect) {
        this.mLayoutResourceId = layoutResourceId;
        this.mAnimateSelect = animateSelect;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(this.mLayoutResourceId, parent, false);
        ImageRowHeaderPresenter.HeadViewHolder headViewHolder = new ImageRowHeaderPresenter.HeadViewHolder(root);
        // Resets a newly created holder to level 0 so it starts out unselected before focus
        // changes.
        if (this.mAnimateSelect) {
            this.setSelectLevel(headViewHolder, 0.0F);
        }
        return headViewHolder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A non-null item is cast straight to Row, so passing any other type throws
        // ClassCastException.
        HeaderItem headerItem = item == null ? null : ((Row) item).getHeaderItem();
        if (headerItem == null) {

            // The lookup lets layouts that have no row_header view still work, because only the
            // view's description and visibility change.
            if (viewHolder.view.findViewById(R.id.row_header) != null) {
                ((TextView) viewHolder.view.findViewById(R.id.row_header)).setText(null);
            }
            viewHolder.view.setContentDescription(null);
            // GONE rather than INVISIBLE, so a row without a header takes no header space.
            viewHolder.view.setVisibility(View.GONE);
        } else {
            if (viewHolder.view.findViewById(R.id.row_header) != null) {
                ((TextView) viewHolder.view.findViewById(R.id.row_header)).setText(headerItem.getName());
            }
            viewHolder.view.setContentDescription(headerItem.getContentDescription());
            viewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds nothing to RowHeaderPresenter.ViewHolder; it gives the holder created in
     * onCreateViewHolder a named type.
     */
    public static class HeadViewHolder extends RowHeaderPresenter.ViewHolder {
        public HeadViewHolder(View view) {
            super(view);
        }
    }
}
