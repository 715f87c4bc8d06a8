package com.bralevo.data.bean;

/**
 * Prices and distance are Strings, so parse them before comparing or summing.
 */
public class Productrec {
    public String id;     //商品ID
    public String product_thumb; //商品图片地址
    public String name; //商品的中文名
    public String dec; //业务分享说明
    public String distance; //向商户提货需要的距离
    public String max_price; //商品最高售价
    public String market_value; //商品市场价
}
