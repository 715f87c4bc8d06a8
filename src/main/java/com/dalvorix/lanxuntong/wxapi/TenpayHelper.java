/*
 * Starts a WeChat app payment for a server-issued prepay id. The constructor copies the pay config
 * cached in UserDataCache into the static APP_ID, MCH_ID and API_KEY and registers the app with
 * the SDK. requestWXConfig fetches that config from need/getwechatconfig and caches it, so it has
 * to succeed before a helper is built. requestTenPay then fills a PayReq, signs it with genAppSign
 * using a genNonceStr nonce and the current time, and hands it to the SDK.
 */
package com.dalvorix.lanxuntong.wxapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 微信支付帮助类
 *
 * 使用方法：
 *
 * 1、new TenpayHelper(this);
 *
 * 2、helper.requestTenPay(paybean.prepayid);
 *
 */
public class TenpayHelper {

    private static final String TAG = "MicroMsg.SDKSample.PayActivity";

    /**
     * These are static, so each new helper overwrites them for every reader.
     */
    public static String APP_ID = "";
    public static String MCH_ID = "";
    public static String API_KEY = "";

    /**
     * Result of registerApp; requestTenPay keeps calling registerApp until this is true.
     */
    private boolean flag;

    private final IWXAPI msgApi;

    public TenpayHelper(Context context) {

        // Dereferences the cached config and its payconfig, so both must be present.
        WXConfig wxConfig = UserDataCache.getSingle().getWXConfig();
        APP_ID = wxConfig.payconfig.wxappid;
        MCH_ID = wxConfig.payconfig.wxmchid;
        API_KEY = wxConfig.payconfig.wxkey;

        // Empty values only show a toast; construction and registration still go ahead.
        if (TextUtils.isEmpty(APP_ID)
                || TextUtils.isEmpty(MCH_ID)
                || TextUtils.isEmpty(API_KEY)){
            ToastUtil.show("请设置微信支付配置！");
        }

        msgApi = WXAPIFactory.createWXAPI(context, null);
        flag = msgApi.registerApp(APP_ID);
    }


    public boolean requestTenPay(String prepayId) {

        // Blocks the caller until registration succeeds.
        while (!flag) {
            flag = msgApi.registerApp(APP_ID);
        }

        PayReq request = new PayReq();
        request.appId = APP_ID;
        request.partnerId = MCH_ID;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = genNonceStr();
        // Seconds since the epoch; for example, 1700000000123 ms becomes "1700000000".
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Names are added in ascending order, and genAppSign joins them in list order, so
        // reordering these lines changes the signature.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", request.appId));
        signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
        signParams.add(new BasicNameValuePair("package", request.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
        request.sign = genAppSign(signParams);
        // Returns whether the SDK accepted the request, not whether the payment went through.
        return msgApi.sendReq(request);
    }


    /**
     * Builds
     * "appid=A&noncestr=N&package=Sign=WXPay&partnerid=M&prepayid=P&timestamp=T&key=API_KEY",
     * MD5-encodes it and upper-cases the result, so API_KEY must already be set.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(API_KEY);
        String appSign = EncryptionUtil.md5Encode(sb.toString()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * The nonce is the MD5 of a random integer from 0 to 9999.
     */
    private String genNonceStr() {
        Random random = new Random();
        return EncryptionUtil.md5Encode(String.valueOf(random.nextInt(10000)));
    }

    /**
     * The listener is called only when errcode is 0, after the config is cached; any other result
     * is not passed on.
     */
    public static void requestWXConfig(final HttpCallBackListener listener){

        Map<String,String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need/getwechatconfig", param,
                WXConfig.class, new HttpCallBackListener<WXConfig>() {
            @Override
            public void onBack(HttpResult<WXConfig> result) {
                if (result.errcode == 0){
                    UserDataCache.getSingle().setWXConfig(result.data);
                    if (listener != null){
                        listener.onBack(result);
                    }
                }
            }
        });

    }


}
