/*
 * Serializable wrapper around a single string t, with a getter and setter.
 */
package com.bralevo.data.bean;

import java.io.Serializable;

public class SignBean implements Serializable {
    public String t;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
