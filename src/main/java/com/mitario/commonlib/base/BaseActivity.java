/*
 * Base for screens built on RxAppCompatActivity. onCreate records the activity in AppStack and
 * runs the subclass hooks. onDestroy dismisses the wait dialog and removes the activity from
 * AppStack. Each activity keeps one wait dialog, built the first time it is needed, plus shortcuts
 * that start activities with optional extras.
 */
package com.mitario.commonlib.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.mitario.commonlib.utils.AppStack;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * The app's screens: onCreate sets the layout, then runs initData, initView, bindData2View and
 * bindListener in that order. Subclasses register with EventBus themselves.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected Context context;
    private Dialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Added before the hooks run, so AppStack.AppExit already reaches this screen while its
        // setup runs.
        AppStack.getInstance().addActivity(this);
        // getLayoutId must name a valid layout; every hook after this line can look up views.
        setContentView(getLayoutId());
        // initData runs before initView, so any data it prepares is ready when views are built.
        initData();
        initView(savedInstanceState);
        bindData2View();
        bindListener();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed, so the dialog does not outlive its window.
        dismissWaitDialog();
        AppStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void bindData2View();

    public abstract void bindListener();

    /**
     * A modal spinner until dismissWaitDialog; the back key closes it.
     */
    public void showWaitDialog() {
        // Built once and reused; the transparent window background leaves only the progress bar
        // visible.
        if (waitDialog == null) {
            waitDialog = new Dialog(this);
            waitDialog.setContentView(new ProgressBar(this));
            if (waitDialog.getWindow() != null) {
                waitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // The isShowing check stops repeated calls from showing it again. Skipping a finishing
        // activity avoids attaching a window to a screen that is going away.
        if (!waitDialog.isShowing() && !isFinishing()) {
            waitDialog.show();
        }
    }

    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityWithResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to this activity's onActivityResult with requestCode.
        startActivityForResult(intent, requestCode);
    }
}
