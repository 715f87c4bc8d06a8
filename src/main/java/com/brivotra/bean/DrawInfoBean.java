/*
 * Holds four numeric fields with matching getters and setters. It implements Serializable but
 * declares no serialVersionUID, so the default ID changes whenever the fields change, and older
 * serialized copies then fail to load.
 */
package com.brivotra.bean;

import java.io.Serializable;

public class DrawInfoBean implements Serializable{
    public double cash_rate;
    public double mem_cash_balance;
    public int cash_time;
    public double min_cash;

    public double getMin_cash() {
        return min_cash;
    }

    public void setMin_cash(double min_cash) {
        this.min_cash = min_cash;
    }

    public double getCash_rate() {
        return cash_rate;
    }

    public void setCash_rate(double cash_rate) {
        this.cash_rate = cash_rate;
    }

    public double getMem_cash_balance() {
        return mem_cash_balance;
    }

    public void setMem_cash_balance(double mem_cash_balance) {
        this.mem_cash_balance = mem_cash_balance;
    }

    public int getCash_time() {
        return cash_time;
    }

    public void setCash_time(int cash_time) {
        this.cash_time = cash_time;
    }
}
