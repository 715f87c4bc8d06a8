package com.bralavik.bean;

import java.util.List;

/**
 * Goods details of api/detailv2: pictures, prices, coupon period, the buy settings (configmsg,
 * is_buy) and related goods.
 */
public class CommodityBean {
    /**
     * Field names are the reply's JSON keys, read by Gson, so renaming a field stops it being
     * filled.
     */
    private List<ImagesBean> images;
    private String item_type;
    private String configmsg;
    /**
     * is_buy is an int, so it is 0 when the key is absent.
     */
    private int is_buy;
    private String title;
    private String recommend_msg;
    /**
     * Prices and sales are kept as the strings the reply sends.
     */
    private String old_price;
    private String sales;
    private String coupon_price;
    private String coupon_begin;
    private String coupon_end;
    private String self_price;
    private String detail_remark;
    /**
     * Related goods use the same ItemBean as the goods lists.
     */
    private List<ItemBean> recommend_list;
    private String detail_url;

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getConfigmsg() {
        return configmsg;
    }

    public void setConfigmsg(String configmsg) {
        this.configmsg = configmsg;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecommend_msg() {
        return recommend_msg;
    }

    public void setRecommend_msg(String recommend_msg) {
        this.recommend_msg = recommend_msg;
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

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getCoupon_begin() {
        return coupon_begin;
    }

    public void setCoupon_begin(String coupon_begin) {
        this.coupon_begin = coupon_begin;
    }

    public String getCoupon_end() {
        return coupon_end;
    }

    public void setCoupon_end(String coupon_end) {
        this.coupon_end = coupon_end;
    }

    public String getSelf_price() {
        return self_price;
    }

    public void setSelf_price(String self_price) {
        this.self_price = self_price;
    }

    public String getDetail_remark() {
        return detail_remark;
    }

    public void setDetail_remark(String detail_remark) {
        this.detail_remark = detail_remark;
    }

    public List<ItemBean> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<ItemBean> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    /**
     * This is static so that Gson can build it without an enclosing CommodityBean.
     */
    public static class ImagesBean {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
