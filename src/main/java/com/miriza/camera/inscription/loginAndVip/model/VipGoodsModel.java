/*
 * Holds one purchasable VIP product: app name, keys, product name, original and current price, and
 * state. Every field is a String set and read through plain accessors, with no conversion or
 * checks. The three plan constants sit beside the fields, but nothing in this class compares them
 * with key or productKey.
 */
package com.miriza.camera.inscription.loginAndVip.model;

/**
 * 商品信息
 */
public class VipGoodsModel {

    private String appName;
    /**
     * Two separate identifiers, key and productKey, are kept side by side and never related here.
     */
    private String key;
    private String productKey;
    private String productName;
    /**
     * Both prices are text, so a caller must parse them before any arithmetic or comparison.
     */
    private String productOriginalPrice;
    private String productPrice;
    private String productState;

    /**
     * Plan-kind constants; nothing in this class reads them.
     */
    public static final String MONTH_VIP =  "";
    public static final String YEAR_VIP =  "";
    public static final String FOREVER_VIP =  "";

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
