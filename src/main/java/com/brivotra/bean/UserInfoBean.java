/*
 * Holds a user's profile and money figures as public fields, and every field except user_role also
 * has a getter and setter. Money values are doubles, so they carry binary rounding, and display
 * code has to format them. It implements Serializable without a serialVersionUID, so adding,
 * removing or retyping a field changes the default ID, and previously serialized copies then fail
 * to deserialize.
 */
package com.brivotra.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public String header_img;
    public String mobile;
    public String nickname;
    public double balance;
    public double member_balance;
    public String recommend_code;
    /**
     * An int flag, while is_senior below is a String, so each must be tested in its own way.
     */
    public int is_keep;
    public String keep_title;
    public double today_ygsr; // 预估今日收入
    public double month_ygsr; // 预估本月收入
    public double all_ygsr;   // 预估所有收入
    public double last_month_yg;  // 上月预估收入
    public double last_month_js;  // 上月结算收入
    public String is_senior;      // 是否高级会员
    public double peanut_team_balance;    // 花生米团队奖励金
    public int sub_num;               // 下线用户个数
    /**
     * Starts as "" and is never null unless it is assigned null. No accessor exists, so code reads
     * and writes the field directly.
     */
    public String user_role = "";

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getMember_balance() {
        return member_balance;
    }

    public void setMember_balance(double member_balance) {
        this.member_balance = member_balance;
    }

    public String getRecommend_code() {
        return recommend_code;
    }

    public void setRecommend_code(String recommend_code) {
        this.recommend_code = recommend_code;
    }

    public int getIs_keep() {
        return is_keep;
    }

    public void setIs_keep(int is_keep) {
        this.is_keep = is_keep;
    }

    public String getKeep_title() {
        return keep_title;
    }

    public void setKeep_title(String keep_title) {
        this.keep_title = keep_title;
    }

    public double getToday_ygsr() {
        return today_ygsr;
    }

    public void setToday_ygsr(double today_ygsr) {
        this.today_ygsr = today_ygsr;
    }

    public double getMonth_ygsr() {
        return month_ygsr;
    }

    public void setMonth_ygsr(double month_ygsr) {
        this.month_ygsr = month_ygsr;
    }

    public double getAll_ygsr() {
        return all_ygsr;
    }

    public void setAll_ygsr(double all_ygsr) {
        this.all_ygsr = all_ygsr;
    }

    public double getLast_month_yg() {
        return last_month_yg;
    }

    public void setLast_month_yg(double last_month_yg) {
        this.last_month_yg = last_month_yg;
    }

    public double getLast_month_js() {
        return last_month_js;
    }

    public void setLast_month_js(double last_month_js) {
        this.last_month_js = last_month_js;
    }

    public String getIs_senior() {
        return is_senior;
    }

    public void setIs_senior(String is_senior) {
        this.is_senior = is_senior;
    }

    public double getPeanut_team_balance() {
        return peanut_team_balance;
    }

    public void setPeanut_team_balance(double peanut_team_balance) {
        this.peanut_team_balance = peanut_team_balance;
    }

    /**
     * An int count, defaulting to 0 when it is never set.
     */
    public int getSub_num() {
        return sub_num;
    }

    public void setSub_num(int sub_num) {
        this.sub_num = sub_num;
    }
}
