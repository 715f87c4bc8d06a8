package com.bralevo.data.bean;

/**
 * One number of the call log. date is epoch milliseconds as text; count is how many log rows
 * were merged into this one, so it starts at the row itself.
 */
public class CallLogInfo {
    public String name;
    public String number;
    public String type;
    public String date;
    public String duration;
    /**
     * 1 counts the row itself; one merged duplicate makes it 2.
     */
    public int count = 1;
}
