package com.bralevo.data.bean;

/**
 * Reply of apisc/clientVersion: the newest version code, its notes and the apk address.
 */
public class VersionInfo {
    public int version;
    public String msg;
    public String url;
}
