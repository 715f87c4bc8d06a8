/*
 * Plain holder pairing a display name with its web address.
 */
package com.bralevo.data.bean;

public class CommonClassBean {
    public String url;//网址
    public String name;
}
