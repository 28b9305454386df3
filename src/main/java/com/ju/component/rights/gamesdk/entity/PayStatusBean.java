/*
 * Holds one parsed pay-status reply and turns its codes into the checks the poller relies on.
 * isSuccess reads only resultCode, while isPaySuccess, isWait and isQrScan read orderStatus, with
 * isPaySuccess also consulting resultCode.
 */
package com.ju.component.rights.gamesdk.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class PayStatusBean implements Serializable {
    //对应支付状态orderStatus：1 等待支付，2、5 支付成功，4 已扫码

    public int resultCode = -1;
    public int orderStatus;
    public String tradeStatusDesc;
    public String errorCode;
    public String errordesc;

    public List<String> paySucOrders;

    boolean isFail() {
        return false;
    }

    public boolean isSuccess() {
        return this.resultCode == 0;
    }

    /**
     * 是否支付成功
     */
    public boolean isPaySuccess() {
        // A resultCode of 1 rules out payment success even when orderStatus is 2 or 5; any other
        // resultCode falls through to the orderStatus check.
        if (1 == resultCode) return false;
        if (2 == orderStatus || 5 == orderStatus) {
            return true;
        }

        return false;
    }

    /**
     * 是否还在等待支付
     */
    public boolean isWait() {
        if (1 == orderStatus) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isQrScan() {
        if (4 == orderStatus) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "{ resultCode:" + resultCode + ",orderStatus:" + orderStatus + ",tradeStatusDesc:" + tradeStatusDesc
                + ",errorCode:" + errorCode + ",errordesc:" + errordesc + "}";
    }

}
