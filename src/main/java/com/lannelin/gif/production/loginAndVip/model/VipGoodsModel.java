/*
 * Mutable bean describing a VIP product: original and current price, product key and name, state,
 * app name and a separate key. All are kept as strings, so prices are never parsed or compared
 * numerically here and no field is checked on set.
 */
package com.lannelin.gif.production.loginAndVip.model;

public class VipGoodsModel {

    private String productOriginalPrice;
    private String productKey;
    private String productPrice;
    private String appName;
    /**
     * Independent of productKey; both are stored as given, and nothing here ties one to the other.
     */
    private String key;
    private String productName;
    private String productState;
    /**
     * Fixed Chinese labels for annual, monthly and lifetime membership. No method in this class
     * compares productName or any other field against them.
     */
    public static final String YEAR_VIP="年度会员";
    public static final String MONTH_VIP="月度会员";
    public static final String FOREVER_VIP="永久会员";
    public String getAppName() {
        return appName;
    }

    public String getKey() {
        return key;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductState() {
        return productState;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }
}
