package com.mitario.commonlib.base;

import androidx.leanback.widget.ListRowPresenter;

/**
 * The app's row presenter; subclasses style the row in initializeRowViewHolder.
 */
public class BaseListRowPresenter extends ListRowPresenter {
}
