// Stand-in for the Huan TV pay SDK's order description (tv.huan.huanpay4, not served): the fields the app fills.
package tv.huan.huanpay4.been;

public class PayInfo {
    public String appSerialNo;
    public String productName;
    public String productPrice;
    public String productCount;
    public String noticeUrl;
    public String appPayKey;
    public String signType;
    public String orderType;
    public String huanUserToken;
    public String validateType;
    public String accountID;
}
