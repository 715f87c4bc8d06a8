package com.bralevo.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A merchant: list row of need2/MzacctList and the reply of apisc/aboutus.
 */
public class BusinessInfo implements Serializable {
    public String id;
    public String appname;
    //商家图标
    public String brand_ico;
    public String address;
    public String hotcall;
    public String distance;
    //公告
    public String bulletin;
    //地图页面，"notfilled" 表示未填写
    public String baiduurl;
    /**
     * Starts empty, so a reply lacking mzbanner leaves an empty list rather than null.
     */
    public List<Banner> mzbanner = new ArrayList<>();
}
