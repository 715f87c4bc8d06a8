package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * A grid entry of the shop page (UserLoginBean.module). moduleselect names the action
 * (url, voucher, balance, lottery, ...), url is the page for the web ones, ico the grid icon.
 */
public class Module implements Serializable {
    /**
     * All fields are Strings, so a grid entry stays Serializable and can be passed whole.
     */
    public String moduleselect;
    public String name;
    public String url;
    public String ico;
}
