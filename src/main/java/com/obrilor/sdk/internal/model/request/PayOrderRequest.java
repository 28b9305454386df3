/*
 * Builds the create-order JSON once, in the constructor, and toJson serializes it. PayOrderTask
 * signs exactly that string, so the signed text and the sent body match.
 */
package com.obrilor.sdk.internal.model.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Body of the create-order call.
 */
public class PayOrderRequest {
    private final JSONObject json = new JSONObject();

    public PayOrderRequest(String accountId, String appOrderCode, int orderType, BigDecimal payMoney,
                           String commodityName, String commodityId, int commodityCount, int commodityType,
                           String serverId, String serverName) {
        try {
            // toPlainString avoids exponent form: a BigDecimal of 1E+2 goes out as 100, not 1E+2.
            // A null payMoney throws here.
            json.put("accountId", accountId).put("appOrderCode", appOrderCode).put("orderType", orderType)
                    .put("payMoney", payMoney.toPlainString()).put("commodityName", commodityName)
                    .put("commodityId", commodityId).put("commodityCount", commodityCount)
                    .put("commodityType", commodityType).put("serverId", serverId).put("serverName", serverName);
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try.
            throw new IllegalArgumentException(e);
        }
    }

    public String toJson() {
        return json.toString();
    }
}
