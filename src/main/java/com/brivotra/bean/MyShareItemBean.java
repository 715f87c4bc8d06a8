package com.brivotra.bean;

/**
 * The row data that MyShareFragmentAdapter binds.
 */
public class MyShareItemBean {
    public String id;
    public String username;
    public String created;
}
