/*
 * Record of one withdrawal: id, amount, time and status.
 */
package com.bralevo.data.bean;

public class WithdrawallogInfo {
    public int id;
    public String withdraw_money;  //提现金额
    public String created;  //修改时间
    public String apply_status;  // 状态（3，表示成功)
}
