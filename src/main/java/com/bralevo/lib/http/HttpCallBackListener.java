package com.bralevo.lib.http;

/**
 * 请求结果回调, 在主线程调用
 */
public interface HttpCallBackListener<T> {
    /**
     * Called exactly once per request, with either the parsed reply or a failure result.
     */
    void onBack(HttpResult<T> result);
}
