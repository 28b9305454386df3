/*
 * Abstract LazyFragment base whose lifecycle hooks do nothing and whose layout id is 0, leaving
 * subclasses to supply login and page-entry loading.
 */
package com.mitario.pbook.ui.fragment

import com.mitario.commonlib.base.LazyFragment

abstract class BaseTabFragment : LazyFragment() {
    abstract fun loginSuccessToGetData()
    abstract fun enterPage()

    override fun lazyLoad() {

    }

    override fun setEvents() {
    }

    override fun initViews() {
    }

    override fun initDatas() {
    }

    override fun getLayoutId(): Int {
        return 0
    }
}
