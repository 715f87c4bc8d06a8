package com.bralevo.data.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reply of apisc/couponlist: one page of coupon rows (kept by name, the list adapter binds them)
 * and minid, the cursor of the next page.
 */
public class CouponListData {
    public List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Pass it back to fetch the next page; stays 0 when the reply omits it.
     */
    public int minid;
}
