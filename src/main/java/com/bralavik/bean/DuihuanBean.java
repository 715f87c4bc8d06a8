/*
 * Holds three string values (clipboard, coupon_url and coupon_url2) behind plain getters and
 * setters, with no validation or logic.
 */
package com.bralavik.bean;

public class DuihuanBean {
    private String clipboard;
    private String coupon_url;

    public String getCoupon_url2() {
        return coupon_url2;
    }

    public void setCoupon_url2(String coupon_url2) {
        this.coupon_url2 = coupon_url2;
    }

    /**
     * Declared after its accessors; field order has no effect on how the bean behaves.
     */
    private String coupon_url2;

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String clipboard) {
        this.clipboard = clipboard;
    }

    public String getCoupon_url() {
        return coupon_url;
    }

    public void setCoupon_url(String coupon_url) {
        this.coupon_url = coupon_url;
    }
}
