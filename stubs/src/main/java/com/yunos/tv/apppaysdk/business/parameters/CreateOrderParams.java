// Stand-in for the Youku/Alibaba TV store's pay SDK (not served): an order's description, set fluently.
package com.yunos.tv.apppaysdk.business.parameters;

/**
 * Values are only stored; AppPaySDK.createOrder here ignores them and refuses every order.
 */
public class CreateOrderParams {
    private String buyer, orderNo, price, productId, productName, callbackUrl;
    private OrderTypeEnum orderType;

    public CreateOrderParams setBuyer(String buyer) { this.buyer = buyer; return this; }
    public CreateOrderParams setOrderNo(String orderNo) { this.orderNo = orderNo; return this; }
    /** In cents. */
    public CreateOrderParams setPrice(String price) { this.price = price; return this; }
    public CreateOrderParams setProductId(String productId) { this.productId = productId; return this; }
    public CreateOrderParams setProductName(String productName) { this.productName = productName; return this; }
    public CreateOrderParams setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; return this; }
    public CreateOrderParams setOrderType(OrderTypeEnum orderType) { this.orderType = orderType; return this; }
}
