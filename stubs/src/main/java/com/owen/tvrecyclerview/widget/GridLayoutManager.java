// Stand-in for TvRecyclerView's GridLayoutManager (com.owen, not served): rows (horizontal) or columns (vertical) of equal lanes.
package com.owen.tvrecyclerview.widget;

import com.owen.tvrecyclerview.TwoWayLayoutManager;

public class GridLayoutManager extends TwoWayLayoutManager {
    public GridLayoutManager(Orientation orientation) {
        super(orientation, 1);
    }

    public void setNumRows(int numRows) {
        setSpanCount(numRows);
    }
}
