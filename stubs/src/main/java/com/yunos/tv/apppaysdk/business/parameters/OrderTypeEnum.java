// Stand-in for the Youku/Alibaba TV store's pay SDK (not served): the order types.
package com.yunos.tv.apppaysdk.business.parameters;

public enum OrderTypeEnum {
    DEFAULT_ORDER
}
