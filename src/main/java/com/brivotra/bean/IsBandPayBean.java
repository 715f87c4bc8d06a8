package com.brivotra.bean;

import java.io.Serializable;

/**
 * Holds two int flags and three strings, each with a plain getter and setter.
 */
public class IsBandPayBean implements Serializable {
    /**
     * An int and not a boolean, so any code that tests it must compare it with specific values.
     */
    public int is_alipay;
    public String alipay_name;
    public String alipay_acct;
    public int is_wx;
    public String wx_nickname;

    public int getIs_alipay() {
        return is_alipay;
    }

    public void setIs_alipay(int is_alipay) {
        this.is_alipay = is_alipay;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public String getAlipay_acct() {
        return alipay_acct;
    }

    public void setAlipay_acct(String alipay_acct) {
        this.alipay_acct = alipay_acct;
    }

    public int getIs_wx() {
        return is_wx;
    }

    public void setIs_wx(int is_wx) {
        this.is_wx = is_wx;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }
}
