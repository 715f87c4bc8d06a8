package com.bralevo;

import com.bralevo.lib.http.IHttpParams;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.utils.BaiDuLocationHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求参数
 */

public class ShopHttpBaseParams implements IHttpParams {
    @Override
    public Map<String, String> getHeaders(Map<String, String> headers) {

        // A null map is replaced with a new one. Otherwise the caller's map is changed in place
        // and returned.
        if (headers == null) headers = new HashMap<>();
        headers.put("User-Agent", DeviceUtil.getInstance().getUniqueSign());
        headers.put("version", AppInfoUtil.getInstance().getVersionCode() + "");
        headers.put("packagename", AppInfoUtil.getInstance().getPackageName());
        headers.put("packageid", AppInfoUtil.getInstance().getPackageId());
        headers.put("os", "android");
        headers.put("os_version", DeviceUtil.getInstance().getOSversion());
        headers.put("device", DeviceUtil.getInstance().getOSDevice());
        headers.put("location", BaiDuLocationHelper.getInstance().getLocation());
        // The signature concatenates the same values as the headers, in a fixed order, and appends
        // the app key. Because the order differs from the puts above, location comes after
        // packageid, and it must match what the server expects.
        headers.put("headersign", EncryptionUtil.md5Encode(
                DeviceUtil.getInstance().getUniqueSign()
                        + AppInfoUtil.getInstance().getVersionCode()
                        + AppInfoUtil.getInstance().getPackageName()
                        + AppInfoUtil.getInstance().getPackageId()
                        + BaiDuLocationHelper.getInstance().getLocation()
                        + "android"
                        + DeviceUtil.getInstance().getOSversion()
                        + DeviceUtil.getInstance().getOSDevice()
                        + AppInfoUtil.getInstance().getAppKey()));
        return headers;
    }

    @Override
    public Map<String, String> getParams(Map<String, String> params) {
        if (params == null) params = new HashMap<>();
        // The timestamp is in whole seconds, for example 1700000000123 ms becomes "1700000000".
        String timeline = System.currentTimeMillis() / 1000 + "";
        params.put("appid", AppInfoUtil.getInstance().getAppId());
        params.put("timeline", timeline);
        if (params.containsKey("username")) {
            // Only an existing username is replaced, by its encoded form, before signing.
            params.put("username", EncryptionUtil.bralevoEncode(params.get("username")));
        }
        // The sign is computed over every parameter, including appid and timeline, so any
        // parameter added after this point is left out of the signature.
        String sign = EncryptionUtil.getSign(params);
        params.put("sign", sign);
        return params;
    }
}
