package com.brivotra.bean;

import java.io.Serializable;

/**
 * Holds one string, tagid, that can be written or read directly or through its accessors.
 */
public class GetVerifyCodeBean implements Serializable{
    public String tagid;

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }
}
