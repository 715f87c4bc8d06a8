package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.data.bean.VersionInfo;
import com.bralevo.lib.BaseApplication;

/**
 * 用于缓存应用设置：本地区号、最新版本信息
 */
public class AppCache {
    private static final String FILE_NAME = "app_cache";

    /**
     * 本地区号，拨打不带区号的号码时加在前面
     **/
    private static final String KEY_AREA_CODE = "area_code";
    /**
     * 最新版本信息（接口原文）
     **/
    private static final String KEY_VERSION_INFO = "version_info";

    /**
     * Static but set in the constructor, so it exists only after getSingle() has run.
     */
    private static SharedPreferences cache;

    private SharedPreferences.Editor editor;

    private static AppCache instance;

    private VersionInfo versionInfo;

    private AppCache() {
        // Needs BaseApplication.onCreate to have set appContext first.
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();
    }

    public static AppCache getSingle() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    public String getAreaCode() {
        // Empty string when never set.
        return cache.getString(KEY_AREA_CODE, "");
    }

    public void setAreaCode(String areaCode) {
        editor.putString(KEY_AREA_CODE, areaCode);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * strData, the raw reply, goes to disk; info is held in memory only.
     */
    public void setVersionInfo(String strData, VersionInfo info) {
        this.versionInfo = info;
        editor.putString(KEY_VERSION_INFO, strData);
        editor.commit();
    }
}
