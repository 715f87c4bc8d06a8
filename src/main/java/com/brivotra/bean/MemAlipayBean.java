package com.brivotra.bean;

import java.io.Serializable;

/**
 * Holds one string, alipaystr, with a getter and setter; it is Serializable.
 */
public class MemAlipayBean implements Serializable {
    public String alipaystr;

    public String getAlipaystr() {
        return alipaystr;
    }

    public void setAlipaystr(String alipaystr) {
        this.alipaystr = alipaystr;
    }
}
