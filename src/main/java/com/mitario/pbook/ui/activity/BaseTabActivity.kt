/*
 * Base for tab screens: subclasses must supply their focus border and the horizontal grid that
 * holds the tabs.
 */
package com.mitario.pbook.ui.activity

import androidx.leanback.widget.HorizontalGridView

import com.owen.focus.FocusBorder
import com.mitario.commonlib.base.BaseActivity

/**
 * 包含TAB的基础页面
 */
abstract class BaseTabActivity : BaseActivity() {
    abstract fun getFocusBorder(): FocusBorder

    abstract fun getHorizontalGridView(): HorizontalGridView
}
