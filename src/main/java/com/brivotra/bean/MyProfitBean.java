package com.brivotra.bean;

/**
 * Five public string fields with no methods.
 */
public class MyProfitBean {
    public String id;
    public String created;
    public String pay_username;
    public String pay_money;
    public String reward_money;
}
