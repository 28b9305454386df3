/*
 * Tracks whether the last vertical D-pad press was UP or DOWN, which callers read through
 * isPressUp and isPressDown. When setRequestFocus is on and a tab row is set, UP on the first row
 * moves the focus to that row, showing the group first, but only while any fragment that was set
 * is visible. BACK on a later row calls the to-top callback instead of passing on. All other cases
 * fall through to the grid's normal handling.
 */
package com.mitario.pbook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

/**
 * The rows of a tab page. It remembers the last vertical key; UP on the first row gives the focus
 * back to the tab row (showing the title group), and BACK calls the to-top callback.
 */
public class TabVerticalGridView extends VerticalGridView {
    /**
     * Run when BACK arrives while a row after the first is selected; the key is then consumed, so
     * the host does not also act on that BACK.
     */
    public interface ToTopCallBack {
        void toTop();
    }

    private HorizontalGridView tabView;
    private Group group;
    private Fragment fragment;
    private boolean requestFocus;
    private ToTopCallBack toTopCallBack;
    private boolean pressUp;
    private boolean pressDown;

    public TabVerticalGridView(Context context) {
        this(context, null);
    }

    public TabVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTabView(HorizontalGridView tabView) {
        this.tabView = tabView;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Whether UP on the first row hands the focus to the tab row. */
    public void setRequestFocus(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }

    public void setToTopCallBack(ToTopCallBack toTopCallBack) {
        this.toTopCallBack = toTopCallBack;
    }

    public boolean isPressUp() {
        return pressUp;
    }

    public boolean isPressDown() {
        return pressDown;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    pressUp = true;
                    pressDown = false;
                    // Using <= 0 lets a position below 0 count as the first row too; a fragment
                    // that is set but hidden keeps UP inside the grid.
                    if (requestFocus && tabView != null && getSelectedPosition() <= 0
                            && (fragment == null || fragment.isVisible())) {
                        if (group != null) group.setVisibility(View.VISIBLE);
                        tabView.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    pressUp = false;
                    pressDown = true;
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // On the first row BACK is not consumed here and goes on to the default
                    // handling.
                    if (toTopCallBack != null && getSelectedPosition() > 0) {
                        toTopCallBack.toTop();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
