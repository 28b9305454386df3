// Stand-in for TvRecyclerView's TwoWayLayoutManager (com.owen, not served): a RecyclerView grid laid out in one orientation.
package com.owen.tvrecyclerview;

public abstract class TwoWayLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public TwoWayLayoutManager(Orientation orientation, int lanes) {
        super(null, lanes, orientation == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL, false);
    }
}
