/*
 * Banner record with a numeric id, title, picture and click target fields.
 */
package com.bralevo.data.bean;

public class PersonalBannerBean {
    public int id;
    public String title;//标题
    public String pic;
    public String url; //图片跳转链接
    public String click_class;// 跳转到哪个类
    public String click_param;//表示跳转方式
}
