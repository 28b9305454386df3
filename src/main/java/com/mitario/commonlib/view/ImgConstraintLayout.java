/*
 * A ConstraintLayout subclass that adds no behaviour of its own.
 */
package com.mitario.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The card that holds an item's image.
 */
public class ImgConstraintLayout extends ConstraintLayout {

    public ImgConstraintLayout(Context context) {
        // The shorter constructors chain down, passing null attributes and a zero default style
        // attribute, so instances built in code and instances inflated from XML go through the
        // same super call.
        this(context, null);
    }

    public ImgConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
