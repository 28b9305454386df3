/*
 * A generic presenter base that keeps the attached view in mView for subclasses to use.
 */
package com.mitario.lib_network.presenter;

import com.mitario.commonlib.interf.IPresenter;
import com.mitario.commonlib.interf.IView;

public class BasePresenter<V extends IView> implements IPresenter<V> {
    protected V mView;

    @Override
    public void attachView(V view) {
        // Replaces any earlier view; nothing in this class clears it.
        this.mView = view;
    }
}
