package com.bralevo.lib.util;

import android.util.Base64;

import com.base.MD5;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import solbevel.common.net.netDSL.OkhttpDSLKt;

/**
 * 加密与签名
 */
public class EncryptionUtil {

    /** 小写 32 位 MD5; 空串得空串 */
    public static String md5Encode(String str) {
        return MD5.md5(str);
    }

    /** 参数签名: 按键排序的参数值拼接, 加 app key, 取 MD5 */
    public static String getSign(Map<String, String> params) {
        return OkhttpDSLKt.getSign(params, AppInfoUtil.getInstance().getAppKey());
    }

    /** 用户名编码: UTF-8 字节的 URL 安全 Base64, 无填充, 不换行 */
    public static String bralevoEncode(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
