/*
 * A process-wide singleton drives the pay flow, and funInit must run first to keep the application
 * context; without it funPayOrder reports failure -1 and funOnPayOrderCompleted does nothing.
 * funPayOrder parks the callback and order in PayCallbackHolder, then starts BaseActivity with the
 * pay op and the order as extras. funOnPayOrderCompleted later sends ACTION_PAY_COMPLETED with the
 * boolean result to this app's own package only.
 */
package com.obrilor.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.internal.PayCallbackHolder;
import com.obrilor.sdk.internal.ui.BaseActivity;

/**
 * The pay SDK's facade: init keeps the context, funPayOrder opens the cashier (BaseActivity with
 * the QR page), funOnPayOrderCompleted closes it once the app's own server reports the order.
 */
public class FunSdkHelper {
    public static final String SDK_VERSION = "1.0";
    static final String ACTION_PAY_COMPLETED = "com.obrilor.sdk.ACTION_PAY_COMPLETED";
    private static final FunSdkHelper INSTANCE = new FunSdkHelper();

    private Context mContext;

    public static FunSdkHelper getInstance() {
        return INSTANCE;
    }

    public void funInit(Activity activity, IFunInitCallback callback) {
        mContext = activity.getApplicationContext();
        if (callback != null) {
            callback.onInitSuccess(SDK_VERSION);
        }
    }

    public void funPayOrder(PayOrderData data, IFunPayOrderCallback callback) {
        if (mContext == null) {
            if (callback != null) callback.onPayOrderFailed(-1, "funInit has not run");
            return;
        }
        // The holder keeps only the latest order, so a second call before the first finishes
        // replaces its callback.
        PayCallbackHolder.INSTANCE.payOrderCallback = callback;
        PayCallbackHolder.INSTANCE.payOrderData = data;
        Intent intent = new Intent(mContext, BaseActivity.class);
        intent.putExtra(BaseActivity.EXTRA_NAME_OP, BaseActivity.EXTRA_OP_PAY);
        intent.putExtra(BaseActivity.EXTRA_NAME_DATA, data);
        // Needed because the stored context is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void funOnPayOrderCompleted(boolean result) {
        if (mContext == null) return;
        Intent intent = new Intent(ACTION_PAY_COMPLETED);
        intent.putExtra("result", result);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
