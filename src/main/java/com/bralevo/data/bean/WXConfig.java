package com.bralevo.data.bean;

/**
 * WeChat pay and share settings, cached by UserDataCache. Both parts always exist, so a config
 * that is not loaded yet reads as empty (null) values.
 */
public class WXConfig {
    public PayConfig payconfig = new PayConfig();
    public WxShareConfig wxshare_config = new WxShareConfig();

    public static class PayConfig {
        public String wxappid;
        public String wxmchid;
        public String wxkey;
    }

    public static class WxShareConfig {
        public String wxshare_appid;
    }
}
