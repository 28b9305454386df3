/*
 * Immutable carrier of one order from the app to the cashier: every field is set once by the
 * constructor and read through getters. Being Serializable lets FunSdkHelper put the whole object
 * into the Intent that starts BaseActivity, while PayCallbackHolder keeps the same instance.
 */
package com.obrilor.sdk.api;

import java.io.Serializable;

/**
 * The app's order as handed to funPayOrder; payMoney is a decimal string.
 */
public class PayOrderData implements Serializable {
    private final String accountId;
    private final String appOrderCode;
    private final int orderType;
    private final String payMoney;
    private final String commodityName;
    private final String commodityId;
    private final int commodityCount;
    private final int commodityType;
    private final String serverId;
    private final String serverName;

    /**
     * Stores each argument as given, with no checks, so null strings, zero or negative counts and
     * a payMoney that is not a number are all accepted here.
     */
    public PayOrderData(String accountId, String appOrderCode, int orderType, String payMoney,
                        String commodityName, String commodityId, int commodityCount, int commodityType,
                        String serverId, String serverName) {
        this.accountId = accountId;
        this.appOrderCode = appOrderCode;
        this.orderType = orderType;
        this.payMoney = payMoney;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.commodityCount = commodityCount;
        this.commodityType = commodityType;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAppOrderCode() {
        return appOrderCode;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Returned as the raw string, while PayOrderRequest takes the amount as a BigDecimal.
     */
    public String getPayMoney() {
        return payMoney;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public int getCommodityCount() {
        return commodityCount;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
