package com.brivotra.bean;

import java.io.Serializable;

/**
 * Holds one string, open_id, with a getter and setter; it is Serializable.
 */
public class UserWxLoginBean implements Serializable {

    public String open_id;
    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }
}
