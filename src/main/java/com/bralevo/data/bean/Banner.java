package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * A banner picture (ico) and the page it opens (url).
 */
public class Banner implements Serializable {
    /**
     * Both fields are Strings, which keeps the class Serializable as declared.
     */
    public String ico;
    public String url;
}
