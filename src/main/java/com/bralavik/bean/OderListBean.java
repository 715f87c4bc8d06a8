package com.bralavik.bean;

/**
 * An order of api/orders. created is epoch seconds.
 */
public class OderListBean {
    /**
     * Field names are the reply's JSON keys, read by Gson, so renaming a field stops it being
     * filled.
     */
    private String order_id;
    private String item_id;
    private String old_price;
    /**
     * Epoch seconds as a string; multiply by 1000 for milliseconds, so "60" is 60000 ms.
     */
    private String created;
    /**
     * Prices are kept as the strings the reply sends.
     */
    private String coupon_price;
    private String nts_balance;
    private String pic;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getNts_balance() {
        return nts_balance;
    }

    public void setNts_balance(String nts_balance) {
        this.nts_balance = nts_balance;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
