// Stand-in for the Youku/Alibaba TV store's pay SDK (not served): an order's pay state.
package com.yunos.tv.apppaysdk.business.bean;

public class OrderPayStatus {
    public String orderStatus;
}
