package com.mitario.pbook.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

/**
 * The tab row. With the remote, LEFT on the first tab or RIGHT on the last one shakes the row
 * (unless setHasShakeX(false)); before setData(true) the tabs are not yet loaded and keys that
 * would leave the row sideways are kept.
 */
public class TabHorizontalGridView extends HorizontalGridView {
    private boolean hasShakeX = true;
    private boolean hasData = true;
    private ObjectAnimator shake;

    public TabHorizontalGridView(Context context) {
        this(context, null);
    }

    public TabHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHasShakeX(boolean hasShakeX) {
        this.hasShakeX = hasShakeX;
    }

    /** Marks whether the tabs' data has been loaded. */
    public void setData(boolean hasData) {
        this.hasData = hasData;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            boolean left = code == KeyEvent.KEYCODE_DPAD_LEFT;
            boolean right = code == KeyEvent.KEYCODE_DPAD_RIGHT;
            if (left || right) {
                if (!hasData) return true;
                int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
                int pos = getSelectedPosition();
                if ((left && pos == 0) || (right && pos == count - 1)) {
                    if (hasShakeX) shake();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void shake() {
        View child = getFocusedChild();
        if (child == null) return;
        if (shake != null) shake.cancel();
        shake = ObjectAnimator.ofFloat(child, "translationX", 0f, -10f, 10f, -6f, 6f, 0f);
        shake.setDuration(300);
        shake.start();
    }
}
