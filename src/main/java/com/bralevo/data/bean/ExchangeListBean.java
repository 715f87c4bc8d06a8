/*
 * Flat string record of one exchange entry, combining user, product, points, delivery contact and
 * status fields.
 */
package com.bralevo.data.bean;

public class ExchangeListBean {
    public String id;
    public String username;
    public String user_id;
    public String p_name;
    public String p_point;
    public String p_mode;
    public String acct_id;
    public String created;
    public String status;
    public String img;
    public String name;
    public String mobile;
    public String address;
    public String pid;

}
