// Stand-in for TvFocusBorder's AbsFocusBorder (com.owen, not served): the border view laid over the activity's content.
package com.owen.focus;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only the focused view's scale is animated here; the border jumps at once to the scaled bounds
 * plus padding instead of moving with the library's animation, and the Mode values change nothing.
 */
public abstract class AbsFocusBorder extends View implements FocusBorder {
    public enum Mode {
        TOGETHER, SEQUENTIALLY, NOLL
    }

    private final GradientDrawable mShape = new GradientDrawable();
    private final int mPadding;
    private final long mAnimDuration;
    private View mFocused;

    protected AbsFocusBorder(Activity activity, int color, int borderWidth, int padding, long animDuration) {
        super(activity);
        mPadding = padding;
        mAnimDuration = animDuration;
        mShape.setStroke(borderWidth, color);
        setBackground(mShape);
        setVisibility(GONE);
        setFocusable(false);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, new FrameLayout.LayoutParams(0, 0));
    }

    @Override
    public void onFocus(View focusView, Options options) {
        if (mFocused != null && mFocused != focusView) mFocused.animate().scaleX(1f).scaleY(1f).setDuration(mAnimDuration);
        mFocused = focusView;
        focusView.animate().scaleX(options.scaleX).scaleY(options.scaleY).setDuration(mAnimDuration);
        Rect rect = new Rect();
        focusView.getDrawingRect(rect);
        ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(focusView, rect);
        int w = Math.round(rect.width() * options.scaleX) + 2 * mPadding, h = Math.round(rect.height() * options.scaleY) + 2 * mPadding;
        mShape.setCornerRadius(options.roundRadius);
        setLayoutParams(new FrameLayout.LayoutParams(w, h));
        setTranslationX(rect.centerX() - w / 2f);
        setTranslationY(rect.centerY() - h / 2f);
        setVisibility(VISIBLE);
        bringToFront();
    }

    @Override
    public void boundGlobalFocusListener(OnFocusCallback callback) {
        getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            Options options = callback.onFocus(oldFocus, newFocus);
            if (options != null && newFocus != null) onFocus(newFocus, options);
            else setVisibility(GONE);
        });
    }
}
