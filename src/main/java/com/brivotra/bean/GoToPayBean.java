package com.brivotra.bean;

/**
 * Payment order reply; the fields that get filled depend on the payment channel.
 */
public class GoToPayBean {
    public String parter;
    public String noncestr;
    public String prepay_id;
    public String sign;
    public String timestamp;
    public String APPID;
    public String APPSECRET;
    public String WXKEY;
    public String email;
    public String balanceto;
    /**
     * Picks the payment channel; its values are not defined in this class.
     */
    public int type;
    public String pay_data;
    public String return_url;
    public String notify_url;
    public double payfee;
    public String out_trade_no;
    public String total_fee;
    public String order_id;
    public String partnerid;
    public String packagevalue;
    public String user_id;

}
