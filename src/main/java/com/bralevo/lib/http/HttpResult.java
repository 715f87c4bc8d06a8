package com.bralevo.lib.http;

/**
 * 接口返回: {errcode, errmsg, data}. errcode 0 为成功.
 */
public class HttpResult<T> {
    /**
     * ERRCODE_FAILURE (-1) marks a network or parse failure; other non-zero codes come from the
     * server.
     */
    public int errcode;
    public String errmsg;
    /** data 按请求的 bean 类解析; data 为 JSON 数组时是该类的 List */
    public T data;
    /** data 的原始 JSON */
    public String text;
}
