// Stand-in for PayParamsInfo of the Hisense game SDK (not served): the pay parameters that HGameSdk.getPayUrl takes.
package com.ju.component.rights.gamesdk.entity;

import java.io.Serializable;

public class PayParamsInfo implements Serializable {
    public String goodsPrice;
    public String goodsName;
    public String goodsDesc;
    public String tradeNum;
    public String subTradeNo;
}
