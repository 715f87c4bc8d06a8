package com.brivotra.bean;

import java.io.Serializable;

/**
 * A row of the commission report: member, amount and time.
 */
public class MemOrderBean implements Serializable {
    public String username;
    /**
     * The amount stays the server's string, so the client does no rounding.
     */
    public String balance;
    /**
     * The time stays the string the server sent.
     */
    public String created;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
