/*
 * Clips everything this layout draws, background and children, to a rounded rectangle that fills
 * its current size. setRadius stores the four corner radii and schedules a redraw.
 */
package com.obbetro.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background and children are clipped to rounded corners.
 */
public class CornerFrameLayout extends FrameLayout {
    /**
     * Eight floats, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left. They stay all zero until setRadius runs, which gives square
     * corners.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float tl, float tr, float br, float bl) {
        float[] r = {tl, tl, tr, tr, br, br, bl, bl};
        System.arraycopy(r, 0, radii, 0, 8);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
