/*
 * Package-private interface with two view callbacks: one to initialize a view, one when its focus
 * changes.
 */
package com.mitario.commonlib.focus;

import android.view.View;

import androidx.annotation.RestrictTo;

interface FocusHighlightHandler {

    void onInitializeView(View view);

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    void onItemFocused(View view, boolean hasFocus);
}
