// Stand-in for TvRecyclerView (com.owen, not served): a RecyclerView that reports item click and selection, spaces its
// items, scrolls to and focuses a position, and hands key presses to a callback (BACK then moves focus to a given view).
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The library's own XML attributes are not read here, so a layout gets plain RecyclerView
 * behaviour plus what is set in code; item spacing comes only from setSpacingWithMargins, as right
 * and bottom offsets on each item.
 */
public class TvRecyclerView extends RecyclerView {
    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface KeyEventMoveCallBack {
        void getId(KeyEvent event, int position);
    }

    private OnItemListener mOnItemListener;
    private KeyEventMoveCallBack mKeyEventMoveCallBack;
    private View mBackFocusView;
    private ItemDecoration mSpacing;
    private View mSelected;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    /** The callback is told of each key press with the focused position; BACK then focuses focusView, if given. */
    public void setKeyEventMoveCallBack(KeyEventMoveCallBack callBack, View focusView) {
        mKeyEventMoveCallBack = callBack;
        mBackFocusView = focusView;
    }

    public void setSpacingWithMargins(final int verticalSpacing, final int horizontalSpacing) {
        if (mSpacing != null) removeItemDecoration(mSpacing);
        mSpacing = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, horizontalSpacing, verticalSpacing);
            }
        };
        addItemDecoration(mSpacing);
    }

    public void setSelectionWithSmooth(final int position) {
        smoothScrollToPosition(position);
        post(() -> {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (holder != null) holder.itemView.requestFocus();
        });
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (mOnItemListener == null) return;
        child.setOnClickListener(v -> {
            int position = getChildAdapterPosition(v);
            if (position != NO_POSITION) mOnItemListener.onItemClick(this, v, position);
        });
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (mOnItemListener == null || child == mSelected) return;
        if (mSelected != null) mOnItemListener.onItemPreSelected(this, mSelected, getChildAdapterPosition(mSelected));
        mSelected = child;
        mOnItemListener.onItemSelected(this, child, getChildAdapterPosition(child));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mKeyEventMoveCallBack != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            View focused = getFocusedChild();
            mKeyEventMoveCallBack.getId(event, focused == null ? NO_POSITION : getChildAdapterPosition(focused));
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mBackFocusView != null) {
                scrollToPosition(0);
                mBackFocusView.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
