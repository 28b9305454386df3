// Stand-in for the Youku/Alibaba TV store's pay SDK (com.yunos.tv.apppaysdk, not served). Billing is not rebuilt:
// every order is refused as unpaid.
package com.yunos.tv.apppaysdk.business;

import android.app.Application;

import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;

public class AppPaySDK {
    private static AppPaySDK instance;

    public static void init(Application application, String appId, String appKey) {
        instance = new AppPaySDK();
    }

    /** Null until init. */
    public static AppPaySDK getInstance() {
        return instance;
    }

    public void createOrder(CreateOrderParams params, CreateOrderCallBack callBack) {
        callBack.createOrderFailed(new BusinessError("UNPAID", "store payment is not available"));
    }

    public void destroy() {
        instance = null;
    }
}
