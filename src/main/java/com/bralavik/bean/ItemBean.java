package com.bralavik.bean;

/**
 * A goods item. item_type: "0" Taobao, "1" Tmall, "2" JD, "3" Pinduoduo, "4" Mogujie.
 */
public class ItemBean {
    /**
     * This is the value put in the "item_id" extra when opening the goods details.
     */
    private String item_id;
    private String title;
    private String master_image;
    /**
     * item_type is a string, so compare it with "0", not with the number 0.
     */
    private String item_type;
    private String old_price;
    private String sales;
    private String self_price;
    private String coupon_price;
    private String recommend_msg;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMaster_image() {
        return master_image;
    }

    public void setMaster_image(String master_image) {
        this.master_image = master_image;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getSelf_price() {
        return self_price;
    }

    public void setSelf_price(String self_price) {
        this.self_price = self_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getRecommend_msg() {
        return recommend_msg;
    }

    public void setRecommend_msg(String recommend_msg) {
        this.recommend_msg = recommend_msg;
    }
}
