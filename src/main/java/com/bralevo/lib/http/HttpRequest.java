package com.bralevo.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.AppInfoUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 接口请求: 表单 POST 到 getApiDomain() + path, 附加 IHttpParams 的请求头与参数,
 * 返回 {errcode, errmsg, data}, 回调在主线程.
 */
public class HttpRequest {

    /** 网络失败或返回无法解析时的 errcode */
    public static final int ERRCODE_FAILURE = -1;

    /**
     * One eager instance, so every request shares a single OkHttpClient and its connection pool.
     */
    private static final HttpRequest single = new HttpRequest();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * While null, requests carry no extra headers or params.
     */
    private IHttpParams httpBaseParams;

    private HttpRequest() {
    }

    public static HttpRequest getSingle() {
        return single;
    }

    public void setHttpBaseParams(IHttpParams httpBaseParams) {
        this.httpBaseParams = httpBaseParams;
    }

    /** 接口根地址, 以 "/" 结尾 */
    public String getApiDomain() {
        return AppInfoUtil.getInstance().getApiDomain();
    }

    /**
     * @param path      相对路径, 带或不带开头的 "/"
     * @param beanClass data 的类型; data 为数组时是元素类型
     */
    public <T> void post(String path, Map<String, String> params, final Class<?> beanClass,
                         final HttpCallBackListener<T> listener) {
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            // Keys and values become text whatever their runtime type; a null value is sent as an
            // empty string.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                form.put(String.valueOf(entry.getKey()),
                        entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        Map<String, String> headers = new HashMap<>();
        if (httpBaseParams != null) {
            // Both receive the maps built so far, and what they return replaces them.
            headers = httpBaseParams.getHeaders(headers);
            form = httpBaseParams.getParams(form);
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Null header values are skipped; addUnsafeNonAscii accepts non-ASCII values that
            // add() would reject.
            if (entry.getValue() != null) {
                headerBuilder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
            }
        }
        // Strips every leading "/", e.g. "//api/getmain" becomes "api/getmain", which joins the
        // domain's trailing "/".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Request request = new Request.Builder()
                .url(getApiDomain() + path)
                .headers(headerBuilder.build())
                .post(body.build())
                .build();
        // Runs on an OkHttp thread; results reach the main thread through deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, HttpRequest.<T>failure());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the response is closed.
                String reply = response.body() == null ? "" : response.body().string();
                response.close();
                deliver(listener, HttpRequest.<T>parse(reply, beanClass));
            }
        });
    }

    private <T> void deliver(final HttpCallBackListener<T> listener, final HttpResult<T> result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // listener must not be null; it runs on the main thread.
                listener.onBack(result);
            }
        });
    }

    private static <T> HttpResult<T> failure() {
        HttpResult<T> result = new HttpResult<>();
        result.errcode = ERRCODE_FAILURE;
        result.errmsg = BaseApplication.appContext.getString(R.string.net_error);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> HttpResult<T> parse(String reply, Class<?> beanClass) {
        JSONObject json;
        try {
            // OrderedField keeps the reply's key order in data and in text.
            json = JSON.parseObject(reply, Feature.OrderedField);
        } catch (RuntimeException e) {
            return failure();
        }
        // An empty reply parses to null.
        if (json == null) {
            return failure();
        }
        HttpResult<T> result = new HttpResult<>();
        // getIntValue gives 0 for a missing errcode, which reads as success.
        result.errcode = json.getIntValue("errcode");
        result.errmsg = json.getString("errmsg");
        Object data = json.get("data");
        if (data != null) {
            // text keeps data as JSON even when the bean conversion below fails.
            result.text = JSON.toJSONString(data);
            try {
                result.data = (T) toBean(data, beanClass);
            } catch (RuntimeException e) {
                // A bad data on success becomes a failure; on an error reply data stays null and
                // errmsg is kept.
                if (result.errcode == 0) {
                    return failure();
                }
            }
        }
        return result;
    }

    /** data 转为 bean, JSON 数组转为 bean 的 List */
    private static Object toBean(Object data, Class<?> beanClass) {
        // For String, string data is passed as is and anything else as its JSON text.
        if (beanClass == String.class) {
            return data instanceof String ? data : JSON.toJSONString(data);
        }
        if (data instanceof JSONArray) {
            // A JSON array becomes a List of beanClass.
            return JSON.parseArray(((JSONArray) data).toJSONString(), beanClass);
        }
        if (data instanceof JSONObject) {
            return JSON.parseObject(((JSONObject) data).toJSONString(), beanClass);
        }
        // Scalars such as numbers or booleans are cast through TypeUtils.
        return com.alibaba.fastjson.util.TypeUtils.castToJavaBean(data, beanClass);
    }
}
