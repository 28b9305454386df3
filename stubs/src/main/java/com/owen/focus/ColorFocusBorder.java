// Stand-in for TvFocusBorder's ColorFocusBorder (com.owen, not served): a coloured border; shimmer and breathing are not drawn.
package com.owen.focus;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Draws a fixed white stroke only; the shadow, shimmer, breathing and animation-mode settings are
 * accepted and ignored, so none of those effects appear.
 */
public class ColorFocusBorder extends AbsFocusBorder {
    ColorFocusBorder(Activity activity, int borderWidth, int padding, long animDuration) {
        super(activity, Color.WHITE, borderWidth, padding, animDuration);
    }

    public static class Builder {
        private int mBorderUnit = TypedValue.COMPLEX_UNIT_DIP;
        private float mBorderWidth = 2f;
        private float mPadding;
        private long mAnimDuration = 300;

        public Builder shadowWidth(int unit, float width) {
            return this;
        }

        public Builder borderWidth(int unit, float width) {
            mBorderUnit = unit;
            mBorderWidth = width;
            return this;
        }

        public Builder padding(float padding) {
            mPadding = padding;
            return this;
        }

        public Builder animDuration(long duration) {
            mAnimDuration = duration;
            return this;
        }

        public Builder noShimmer() {
            return this;
        }

        public Builder noBreathing() {
            return this;
        }

        public Builder animMode(AbsFocusBorder.Mode mode) {
            return this;
        }

        public FocusBorder build(Activity activity) {
            float px = TypedValue.applyDimension(mBorderUnit, mBorderWidth, activity.getResources().getDisplayMetrics());
            float pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mPadding, activity.getResources().getDisplayMetrics());
            return new ColorFocusBorder(activity, Math.round(px), Math.round(pad), mAnimDuration);
        }
    }
}
