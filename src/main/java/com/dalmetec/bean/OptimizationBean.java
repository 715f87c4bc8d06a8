package com.dalmetec.bean;

/**
 * Plain data holder for one preferred entry; every field is a public String and is left null until
 * something assigns it.
 */
public class OptimizationBean {
    //优选id
    public String id;
    //图片
    public String master_image;
    //链接
    public String master_url;
    //优选名
    public String name;
}
