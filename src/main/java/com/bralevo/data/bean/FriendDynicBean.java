/*
 * Serializable post record with author, text, location, counters and a list of attached files.
 */
package com.bralevo.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendDynicBean implements Serializable {
    public String id;
    public String avatar;
    public String nickname;
    public String msg;
    public List<files> files;
    public String location;
    public String lng; //经度
    public String lag;
    public String created;
    /**
     * Defaults to "0" so it has a value before data fills it; the other counters start null.
     */
    public String praise_num = "0";
    public String praise_status;  //状态，是否已经点过赞
    public String comment_num;
    public String share_num;
    public String filenum;
    public String read_num;  //浏览次数
    public String user_id;

    /**
     * Starting with an empty list keeps files non-null for beans built here.
     */
    public FriendDynicBean() {
        files = new ArrayList<>();
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing FriendDynicBean.
     */
    public class files implements Serializable {
        public String id;
        public String img_phone;
        public String thumbnails_phone;
        public String created;

        public String zone_id;

    }
}
