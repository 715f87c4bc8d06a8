package com.bralevo.data.bean;

/**
 * An entry of the "clientapp" list: icon, label and the page it opens.
 */
public class ClientAppBean {
    /**
     * Public fields plus getters, so either way of access reads the same value.
     */
    public String ico;
    public String tip;
    public String url;

    public String getIco() {
        return ico;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }
}
