package com.bralevo.data.bean;

/**
 * A row of /share/RewardLog. created is epoch seconds; id is the cursor of the next page.
 */
public class EarningsInfo {
    /**
     * Integer, so a row without id reads as null, not 0.
     */
    public Integer id;
    public String pay_username;
    public String pay_money;
    public String reward_money;
    public String created;
}
