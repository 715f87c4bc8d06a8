package com.brivotra.bean;

/**
 * The title of one tab.
 */
public class TabLayoutTitleBean {
    /**
     * The public field and the accessors read and write the same value.
     */
    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
