package com.bralavik.bean;

/**
 * A purchase notice of api/dynamicmsg. created is epoch seconds.
 */
public class DynamicMsgBean {
    private String username;
    /**
     * Multiply by 1000 for milliseconds; for example, "60" is 60000 ms.
     */
    private String created;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
