package com.bralavik.bean;

import java.util.List;

/**
 * One page of goods of api/items and the total number of goods.
 */
public class ItemsBean {
    /**
     * This is null when the reply has no item key.
     */
    private List<ItemBean> item;
    /**
     * This is 0 when the reply has no record_total key.
     */
    private int record_total;

    public List<ItemBean> getItem() {
        return item;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    public int getRecord_total() {
        return record_total;
    }

    public void setRecord_total(int record_total) {
        this.record_total = record_total;
    }
}
