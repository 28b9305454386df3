/*
 * Backs a view pager with one MainTabFragment per tab element, all created up front in init from
 * each element's elementValue. Page positions map one to one onto the list, so getItem returns the
 * prebuilt fragment instead of making a new one.
 */
package com.mitario.pbook.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mitario.pbook.entity.TabEntity
import com.mitario.pbook.ui.fragment.MainTabFragment

class MainTabViewPagerAdapter(fm:FragmentManager, private val list: List<TabEntity.ElementEntity>)
    :SmartFragmentStatePagerAdapter(fm) {
    var listFragment:MutableList<Fragment> = ArrayList()
        internal set
    init {
        list.forEach {
            listFragment.add(MainTabFragment.getInstance(it.elementValue))
        }
    }
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }
}
