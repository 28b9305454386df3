/*
 * A presenter bound to a screen of type V through attachView.
 */
package com.mitario.commonlib.interf;

public interface IPresenter<V extends IView> {

    void attachView(V view);
}
