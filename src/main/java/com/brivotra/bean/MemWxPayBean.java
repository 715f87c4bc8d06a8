package com.brivotra.bean;

import java.io.Serializable;

/**
 * Wraps one WxPayInfoBean; serializing this object also requires WxPayInfoBean to be Serializable.
 */
public class MemWxPayBean implements Serializable {

    public WxPayInfoBean wxpayinfo;

    public WxPayInfoBean getWxpayinfo() {
        return wxpayinfo;
    }

    public void setWxpayinfo(WxPayInfoBean wxpayinfo) {
        this.wxpayinfo = wxpayinfo;
    }
}
