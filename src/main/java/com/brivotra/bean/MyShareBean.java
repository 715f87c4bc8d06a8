package com.brivotra.bean;

import java.util.List;

/**
 * Two count strings plus the share_list rows.
 */
public class MyShareBean {
    public String share_one_count;
    public String share_two_count;
    public List<MyShareItemBean> share_list;
}
