package com.bralevo.lib.http;

import java.util.Map;

/**
 * 每个请求附加的公共请求头与参数
 */
public interface IHttpParams {
    Map<String, String> getHeaders(Map<String, String> headers);

    Map<String, String> getParams(Map<String, String> params);
}
