// Stand-in for GalleryLayoutManager (github.hellocsl:GalleryLayoutManager, not served): a row (or column) of items
// that snaps the nearest item to the centre, reports it as selected, and lets a transformer shape each item by its
// distance from the centre (0 in the middle, 1 one item away).
package github.hellocsl.layoutmanager.gallery;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout and scrolling come from LinearLayoutManager, so items start at the leading edge and the
 * first one reaches the centre only through padding, whereas the library extends
 * RecyclerView.LayoutManager with its own layout that places the selected item in the centre.
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private RecyclerView recyclerView;
    private boolean callbackInFling;
    private OnItemSelectedListener onItemSelectedListener;
    private ItemTransformer itemTransformer;
    private int selected = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void attach(RecyclerView rv) {
        recyclerView = rv;
        rv.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(rv);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView r, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE || (callbackInFling && state == RecyclerView.SCROLL_STATE_SETTLING)) {
                    select();
                }
            }
        });
    }

    public void setCallbackInFling(boolean callbackInFling) {
        this.callbackInFling = callbackInFling;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setItemTransformer(ItemTransformer transformer) {
        itemTransformer = transformer;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        transform();
        if (selected == RecyclerView.NO_POSITION && getChildCount() > 0) select();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int done = super.scrollHorizontallyBy(dx, recycler, state);
        transform();
        return done;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int done = super.scrollVerticallyBy(dy, recycler, state);
        transform();
        return done;
    }

    /** A focused item is brought to the centre. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, android.graphics.Rect rect, boolean immediate, boolean focusedChildVisible) {
        int d = center(child) - parentCenter();
        if (d != 0) {
            if (getOrientation() == HORIZONTAL) parent.smoothScrollBy(d, 0); else parent.smoothScrollBy(0, d);
        }
        return true;
    }

    private int parentCenter() {
        return getOrientation() == HORIZONTAL ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
    }

    private int center(View v) {
        return getOrientation() == HORIZONTAL ? (getDecoratedLeft(v) + getDecoratedRight(v)) / 2
                : (getDecoratedTop(v) + getDecoratedBottom(v)) / 2;
    }

    private View nearest() {
        View best = null;
        int bestD = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int d = Math.abs(center(v) - parentCenter());
            if (d < bestD) { bestD = d; best = v; }
        }
        return best;
    }

    private void select() {
        View v = nearest();
        if (v == null) return;
        int pos = getPosition(v);
        if (pos != selected) {
            selected = pos;
            if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(recyclerView, v, pos);
        }
    }

    private void transform() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int size = getOrientation() == HORIZONTAL ? v.getWidth() : v.getHeight();
            if (size == 0) continue;
            itemTransformer.transformItem(this, v, (center(v) - parentCenter()) / (float) size);
        }
    }
}
