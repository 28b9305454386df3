/*
 * Base fragment on RxFragment. onCreateView inflates the layout and runs the setup hooks. lazyLoad
 * goes through tryLazyLoad, which onViewCreated, setUserVisibleHint and onHiddenChanged each call.
 * The loaded flag and rootView gate the load, and onDestroyView resets both, so a fragment whose
 * view is rebuilt loads again. mContext is the attached context and is null after detach.
 */
package com.mitario.commonlib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Inflates getLayoutId, then runs initViews, initDatas and setEvents; lazyLoad runs once, the first time
 * the view exists while the fragment is visible (a pager's user-visible hint, or shown and not hidden).
 */
public abstract class LazyFragment extends RxFragment {

    protected Context mContext;
    private View rootView;
    private boolean loaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of zero skips inflation and all three setup hooks; rootView stays null, so
        // lazyLoad never runs.
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The hooks run before the view is returned, and they can already use findViewById through
        // rootView.
        initViews();
        initDatas();
        setEvents();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first chance to load: the view now exists, and the fragment may already be visible.
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Reset so that lazyLoad runs again for the next view. findViewById throws a
        // NullPointerException from here until a new view is created.
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before the view exists; rootView is then null, and the load waits for
        // onViewCreated.
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // All four conditions must hold. For example, a pager page that has a view but a false
        // hint waits until the user swipes to it.
        if (!loaded && rootView != null && getUserVisibleHint() && !isHidden()) {
            loaded = true;
            lazyLoad();
        }
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        // Valid only between onCreateView and onDestroyView.
        return rootView.findViewById(id);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        // Needs the fragment attached, because onDetach clears mContext.
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initDatas();

    protected abstract void setEvents();

    protected abstract void lazyLoad();
}
