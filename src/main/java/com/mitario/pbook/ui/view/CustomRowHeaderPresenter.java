package com.mitario.pbook.ui.view;

import androidx.leanback.widget.RowHeaderPresenter;

/** Base of the app's row headers: leanback's header presenter, which subclasses give their own layout. */
public class CustomRowHeaderPresenter extends RowHeaderPresenter {
}
