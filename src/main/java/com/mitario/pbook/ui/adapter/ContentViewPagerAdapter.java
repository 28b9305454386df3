/*
 * Feeds a pager one CommonFragment per tiled-list entry given to setData. getCount follows the
 * list size. getItem builds a fresh fragment that carries the entry's element value in its
 * arguments. instantiateItem explicitly shows each fragment that the superclass returns.
 * destroyItem has an empty body, so the superclass's destroy handling never runs for pages leaving
 * the window.
 */
package com.mitario.pbook.ui.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mitario.pbook.entity.HomePageEntity;
import com.mitario.pbook.ui.fragment.CommonFragment;

import java.util.List;

public class ContentViewPagerAdapter extends SmartFragmentStatePagerAdapter {

    private static final String TAG = "ContentViewPagerAdapter";
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragmentPair;
    private List<HomePageEntity.DataBean.TiledListBean> dataBeans;
    private int mChildCount = 0;

    public ContentViewPagerAdapter(@NonNull FragmentManager fragmentManager, List<Fragment> fragmentPair) {
        super(fragmentManager);
        this.mFragmentManager = fragmentManager;
        this.mFragmentPair = fragmentPair;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        String elementValue = dataBeans.get(position).getElementValue();
        Fragment commomFragment = new CommonFragment();
        Bundle bundle = new Bundle();
        // The key "elementValue" must match the one CommonFragment.lazyLoad reads from its
        // arguments.
        bundle.putString("elementValue", elementValue);
        commomFragment.setArguments(bundle);
        return commomFragment;
    }

    @Override
    public int getCount() {
        // Before setData is called, or after it is given null, the pager reports zero pages.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    public void setData(List<HomePageEntity.DataBean.TiledListBean> dataBeans) {
        // Only the reference is stored, and nothing here tells the pager that the data changed.
        this.dataBeans = dataBeans;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // commitAllowingStateLoss lets the transaction run even after the host's state has been
        // saved, but the change is then not part of that saved state.
        mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Fragments are kept alive; nothing is removed here
    }

}
