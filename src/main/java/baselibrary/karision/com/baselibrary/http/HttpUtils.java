package baselibrary.karision.com.baselibrary.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import solbevel.common.net.netDSL.OkhttpDSLKt;

/**
 * 绝对地址的表单 POST. 参数外附加 appid (key), timeline (秒) 与 sign
 * (按键排序的参数值拼接后加 secret 的 MD5). 返回 {errcode (200 成功), msg, data},
 * data 用 Gson 解析.
 */
public class HttpUtils {

    /** 网络失败或返回无法解析时的 errcode */
    public static final int ERRCODE_FAILURE = -1;

    private static final OkHttpClient client = new OkHttpClient();
    /** Gson 也能构造没有无参构造器的 Kotlin bean */
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param key        appid
     * @param secret     签名密钥
     * @param params     可为 null
     * @param beanClass  data 的类型; data 为数组时是元素类型
     * @param what       原样放回 HttpResultNew.what
     * @param showDialog ctx 为 Activity 时请求期间显示进度框
     */
    public static void post(String key, String secret, String url, Map<String, Object> params, Context ctx,
                            final Class<?> beanClass, final INetListenner<IBaseModel> listener,
                            final int what, boolean showDialog) {
        // params 的 null 值发送为 "" 而不是 "null".
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        form.put("appid", key);
        // 毫秒转为秒, 例: 12345678 ms 为 "12345".
        form.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
        // sign 在放入 form 之前计算, 所以覆盖 appid 与 timeline, 但不覆盖 sign 自身.
        form.put("sign", OkhttpDSLKt.getSign(form, secret));
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final ProgressDialog dialog;
        // 正在结束的 Activity 不再显示进度框.
        if (showDialog && ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            // 进度框可由用户取消, 取消不会中止请求, listener 仍会被调用.
            dialog = ProgressDialog.show(ctx, null, ctx.getString(R.string.net_loading), true, true);
        } else {
            dialog = null;
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // OkHttp 在后台线程回调, 结果经 deliver 转到主线程.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(new HttpResultNew(what, ERRCODE_FAILURE, BaseApplication.appContext.getString(R.string.net_error), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 先读完 body 再关闭, 关闭后连接才能复用.
                String reply = response.body() == null ? "" : response.body().string();
                response.close();
                deliver(parse(reply));
            }

            private HttpResultNew parse(String reply) {
                try {
                    JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
                    // 返回为空, 不是 JSON 对象, 或缺少 errcode 时, 这里会抛出异常, 最终得到 ERRCODE_FAILURE.
                    int errcode = json.get("errcode").getAsInt();
                    JsonElement msg = json.get("msg");
                    JsonElement data = json.get("data");
                    Object bean = null;
                    if (data != null && !data.isJsonNull()) {
                        try {
                            bean = toBean(data);
                        } catch (RuntimeException e) {
                            // errcode 非 200 时 data 形状可能不同, 解析失败就忽略 data; 200 时解析失败则视为整体失败.
                            if (errcode == 200) {
                                throw e;
                            }
                        }
                    }
                    return new HttpResultNew(what, errcode,
                            msg == null || msg.isJsonNull() ? null : msg.getAsString(), bean);
                } catch (RuntimeException e) {
                    return new HttpResultNew(what, ERRCODE_FAILURE,
                            BaseApplication.appContext.getString(R.string.net_error), null);
                }
            }

            /** data 转为 bean, JSON 数组转为 bean 的 List */
            private Object toBean(JsonElement data) {
                if (beanClass == String.class) {
                    // 例: data "abc" 得到 abc (不带引号), data {"a":1} 得到其 JSON 文本.
                    return data.isJsonPrimitive() ? data.getAsString() : data.toString();
                }
                if (data.isJsonArray()) {
                    // 例: beanClass 为 ItemBean 时, data 为 [..] 得到 List<ItemBean>.
                    return gson.fromJson(data, TypeToken.getParameterized(List.class, beanClass).getType());
                }
                return gson.fromJson(data, beanClass);
            }

            private void deliver(final HttpResultNew result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 用户可能已取消进度框, 所以先检查是否仍在显示.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        listener.onResult(result);
                    }
                });
            }
        });
    }
}
