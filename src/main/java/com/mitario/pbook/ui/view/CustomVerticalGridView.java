/*
 * Lets leanback's own key handling act first, and only when that declines does it look at D-pad
 * LEFT, RIGHT and DOWN presses. It asks the focus finder for the next view in that direction
 * within this grid, and consumes the key when there is none. UP, every other key and key releases
 * pass on unconsumed, so the focus can still leave upward.
 */
package com.mitario.pbook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/** A grid that keeps the focus inside at its left, right and bottom edges. */
public class CustomVerticalGridView extends VerticalGridView {
    public CustomVerticalGridView(Context context) {
        this(context, null);
    }

    public CustomVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key the grid already used, such as a move to another item, is reported as consumed and
        // the edge check is skipped.
        if (super.dispatchKeyEvent(event)) return true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int direction;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
                case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
                default: return false;
            }
            // With no focused descendant the expression is false and the key is not consumed.
            View focused = findFocus();
            // nothing further inside this grid in that direction: keep the focus where it is
            return focused != null && FocusFinder.getInstance().findNextFocus(this, focused, direction) == null;
        }
        return false;
    }
}
