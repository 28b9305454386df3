package com.ju.component.rights.gamesdk.entity;

import java.io.Serializable;

/**
 * The goods and trade of one payment, handed to the game SDK's getPayUrl.
 */
public class PayParamsInfo implements Serializable {
    public String goodsPrice;
    public String goodsName;
    public String goodsDesc;
    public String tradeNum;
    public String subTradeNo;
}
