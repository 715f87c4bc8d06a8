/*
 * Same string fields as GetItemBean, kept as a separate type for item detail data.
 */
package com.bralevo.data.bean;

public class ItemDetailBean {
    public String id;
    public String img;
    public String content;
    public String desc;
    public String class_id;
    public String balance;
    public String weight;
    public String number;
    public String acct_id;
    public String name;
    public String mode;
    public String needpoint;
    public String need_address;
}
