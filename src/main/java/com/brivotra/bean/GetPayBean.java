/*
 * Holds an option's strings and a checked flag; OnLineRechargeAdapter reads money, balanceto and
 * isChecked when binding a row.
 */
package com.brivotra.bean;

import java.io.Serializable;

public class GetPayBean implements Serializable {
    public String id;
    public String money;
    public String balanceto;


    public  boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
