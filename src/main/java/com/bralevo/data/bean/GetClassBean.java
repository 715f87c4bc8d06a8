/*
 * Flat string record of one class: id, name, weight and account id.
 */
package com.bralevo.data.bean;

public class GetClassBean {
    public String acct_id;
    public String weight;
    public String name;
    public String id;
}
