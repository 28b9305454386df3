/*
 * Data carries three original prices as strings (monthly, package and annual package) and a list
 * of plans. ProductPriceBean sits beside DataBean, not inside it. Its prices are doubles, so plan
 * prices and the original price strings come in different types and are formatted separately.
 */
package com.mitario.pbook.entity;

import java.util.List;

/** Reply of the priceList request: the VIP plans and the original package prices. */
public class PriceListEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String monthlyPriceOriginal;
        private String packagePriceOriginal;
        private String annualPackagePriceOriginal;
        private List<ProductPriceBean> productPriceList;

        public String getMonthlyPriceOriginal() { return monthlyPriceOriginal; }
        public String getPackagePriceOriginal() { return packagePriceOriginal; }
        public String getAnnualPackagePriceOriginal() { return annualPackagePriceOriginal; }
        public List<ProductPriceBean> getProductPriceList() { return productPriceList; }
    }

    public static class ProductPriceBean {
        private String id;
        private String priceListName;
        /**
         * A double; the display code decides the decimals. For example, String.valueOf gives
         * "19.9" for 19.9.
         */
        private double currentPrice;
        private double originalPrice;
        private String imageJson;

        public String getId() { return id; }
        public String getPriceListName() { return priceListName; }
        public double getCurrentPrice() { return currentPrice; }
        public double getOriginalPrice() { return originalPrice; }
        public String getImageJson() { return imageJson; }
    }
}
