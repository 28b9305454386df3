/*
 * Feeds a pager with one MuseumTabFragment per tab tile. All fragments are built up front in init
 * from each tile's elementValue and the same type, and getItem returns those stored instances by
 * position.
 */
package com.mitario.pbook.museum

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.mitario.pbook.entity.HomePageEntity
import com.mitario.pbook.ui.adapter.SmartFragmentStatePagerAdapter

class MuseumTabViewPagerAdapter(fm: FragmentManager, private val list: List<HomePageEntity.DataBean.TiledListBean>, type:Int = 0) : SmartFragmentStatePagerAdapter(fm) {
    /**
     * Filled one-to-one with list, so its size matches the value getCount returns.
     */
    private var listFragment: MutableList<Fragment> = ArrayList()
    init {
        list.forEach {
            listFragment.add(
                MuseumTabFragment.getInstance(
                    it.elementValue,
                    type
                )
            )
        }
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        // Returns the same instance each time a position is asked for, with no new fragment made.
        return listFragment[position]
    }
}
