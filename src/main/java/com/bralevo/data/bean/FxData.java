package com.bralevo.data.bean;

/**
 * Reply of /share/init.
 */
public class FxData {
    //分享佣金余额
    public String share_balance;
}
