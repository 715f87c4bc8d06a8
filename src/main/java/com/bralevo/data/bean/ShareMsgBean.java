package com.bralevo.data.bean;

/**
 * 分享信息内容
 */

public class ShareMsgBean {
    public String share_msg; //文本消息（每位用户默认生成一份）
    /**
     * A primitive int, so an absent value reads as 0 points.
     */
    public int share_point; //分享获得积分
}
