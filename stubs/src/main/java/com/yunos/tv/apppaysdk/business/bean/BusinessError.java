// Stand-in for the Youku/Alibaba TV store's pay SDK (not served): an order's refusal.
package com.yunos.tv.apppaysdk.business.bean;

public class BusinessError {
    public String errorCode;
    public String errorMsg;

    public BusinessError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
