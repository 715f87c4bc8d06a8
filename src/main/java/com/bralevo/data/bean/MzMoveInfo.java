package com.bralevo.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of apisc/mzmovelist: the merchant's name and icon and one page of its posts.
 */
public class MzMoveInfo {
    public String appname;
    public String brand_ico;
    /**
     * Starts empty, so a reply without mzmove leaves an empty page, not null.
     */
    public List<FriendDynicBean> mzmove = new ArrayList<>();
}
