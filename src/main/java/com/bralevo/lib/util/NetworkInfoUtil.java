package com.bralevo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralevo.lib.BaseApplication;

/**
 * 网络状态
 */
public class NetworkInfoUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 是否有已连接的网络 */
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** 当前连接是否为 WiFi */
    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
