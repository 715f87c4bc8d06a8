package com.brivotra.bean;

/**
 * 推广二维码
 */
public class SpreadBean {

    /**
     * Both fields are plain strings with no accessors.
     */
    public String share_url;
    public String share_qrurl;
}
