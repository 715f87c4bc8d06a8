package com.bralevo.lib.util;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralevo.lib.BaseApplication;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String KEY_UNIQUE_SIGN = "device_unique_sign";
    private static final DeviceUtil instance = new DeviceUtil();

    private String uniqueSign;

    private DeviceUtil() {
    }

    public static DeviceUtil getInstance() {
        return instance;
    }

    /**
     * 设备唯一标识: ANDROID_ID 的 MD5; 取不到时为首次生成并保存的随机值.
     */
    public synchronized String getUniqueSign() {
        if (uniqueSign == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
            uniqueSign = prefs.getString(KEY_UNIQUE_SIGN, null);
            if (uniqueSign == null) {
                String androidId = Settings.Secure.getString(
                        BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                uniqueSign = TextUtils.isEmpty(androidId)
                        ? UUID.randomUUID().toString().replace("-", "")
                        : EncryptionUtil.md5Encode(androidId);
                prefs.edit().putString(KEY_UNIQUE_SIGN, uniqueSign).apply();
            }
        }
        return uniqueSign;
    }

    /** 系统版本, 如 "10" */
    public String getOSversion() {
        return Build.VERSION.RELEASE;
    }

    /** 设备型号 */
    public String getOSDevice() {
        return Build.MODEL;
    }
}
