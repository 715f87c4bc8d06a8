package com.bralevo.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

/**
 * 应用配置: 服务器地址与应用标识, 取自应用资源与清单
 */
public class AppInfoUtil {

    private static final AppInfoUtil instance = new AppInfoUtil();

    private AppInfoUtil() {
    }

    public static AppInfoUtil getInstance() {
        return instance;
    }

    private Context context() {
        return BaseApplication.appContext;
    }

    /** 网页主机地址, 不以 "/" 结尾 */
    public String getHostUrl() {
        return context().getString(R.string.host_url);
    }

    /** 接口根地址, 以 "/" 结尾 */
    public String getApiDomain() {
        return context().getString(R.string.api_domain);
    }

    public String getAppId() {
        return context().getString(R.string.app_id);
    }

    public String getPackageId() {
        return context().getString(R.string.packageid);
    }

    public String getAppKey() {
        return context().getString(R.string.app_key);
    }

    public String getMain_manager_key() {
        return context().getString(R.string.main_manager_key);
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    /** 清单中的 versionCode */
    public int getVersionCode() {
        try {
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
