// Stand-in for TvRecyclerView's MetroGridLayoutManager (com.owen, not served): a vertical grid of spanCount lanes in
// which each item takes the colSpan lanes its LayoutParams name (rowSpan is left to the item's own height).
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MetroGridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    private final SparseIntArray mSpans = new SparseIntArray();

    public MetroGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return Math.max(1, Math.min(getSpanCount(), mSpans.get(position, getSpanCount())));
            }
        });
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An item's span is known once the adapter has bound it: bind each one first and note its colSpan.
        if (!state.isPreLayout()) mSpans.clear();
        for (int i = 0; !state.isPreLayout() && i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            mSpans.put(i, ((LayoutParams) view.getLayoutParams()).colSpan);
            recycler.recycleView(view);
        }
        getSpanSizeLookup().invalidateSpanIndexCache();
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    public static class LayoutParams extends androidx.recyclerview.widget.GridLayoutManager.LayoutParams {
        public int colSpan = 1;
        public int rowSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
