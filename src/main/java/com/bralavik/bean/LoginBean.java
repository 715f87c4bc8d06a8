/*
 * Models a login result as a token plus a nested AppConfigBean of application settings, every
 * value held as a string. Both classes contain only getters and setters, apart from toString.
 * LoginBean implements Serializable, and its toString prints the token and the app_config object.
 * The list adapters parse the stored userInfo JSON directly into AppConfigBean to read btn_label.
 */
package com.bralavik.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    private String token;
    private AppConfigBean app_config;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AppConfigBean getApp_config() {
        return app_config;
    }

    public void setApp_config(AppConfigBean app_config) {
        this.app_config = app_config;
    }

    @Override
    public String toString() {
        // app_config is printed through AppConfigBean's inherited Object toString, since the
        // nested class does not override it.
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", app_config=" + app_config +
                '}';
    }

    /**
     * Being static, it can be created without an enclosing LoginBean instance, as the adapters do
     * when they parse the userInfo preference JSON into it.
     */
    public static class AppConfigBean {

        private String id;
        private String app_name;
        private String service_qq;
        private String service_wx;
        private String service_phone;
        private String buy_mode;
        /**
         * buy_proportion and buy_fixed are stored as strings, so any arithmetic on them must parse
         * them first.
         */
        private String buy_proportion;
        private String buy_fixed;
        private String hot_search;
        private String led;
        /**
         * Supplies the away_buy button text shown by the product list adapters.
         */
        private String btn_label;
        private String detail_remark;
        private String pid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getService_qq() {
            return service_qq;
        }

        public void setService_qq(String service_qq) {
            this.service_qq = service_qq;
        }

        public String getService_wx() {
            return service_wx;
        }

        public void setService_wx(String service_wx) {
            this.service_wx = service_wx;
        }

        public String getService_phone() {
            return service_phone;
        }

        public void setService_phone(String service_phone) {
            this.service_phone = service_phone;
        }

        public String getBuy_mode() {
            return buy_mode;
        }

        public void setBuy_mode(String buy_mode) {
            this.buy_mode = buy_mode;
        }

        public String getBuy_proportion() {
            return buy_proportion;
        }

        public void setBuy_proportion(String buy_proportion) {
            this.buy_proportion = buy_proportion;
        }

        public String getBuy_fixed() {
            return buy_fixed;
        }

        public void setBuy_fixed(String buy_fixed) {
            this.buy_fixed = buy_fixed;
        }

        public String getLed() {
            return led;
        }

        public void setLed(String led) {
            this.led = led;
        }

        public String getHot_search() {
            return hot_search;
        }

        public void setHot_search(String hot_search) {
            this.hot_search = hot_search;
        }

        public String getBtn_label() {
            return btn_label;
        }

        public void setBtn_label(String btn_label) {
            this.btn_label = btn_label;
        }

        public String getDetail_remark() {
            return detail_remark;
        }

        public void setDetail_remark(String detail_remark) {
            this.detail_remark = detail_remark;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
