package com.bralevo.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bralevo.lib.BaseApplication;

/**
 * 全局短提示
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
