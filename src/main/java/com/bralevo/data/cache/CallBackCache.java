package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

/**
 * 用于缓存最近一次回拨成功的号码与时间
 */
public class CallBackCache {
    private static final String FILE_NAME = "callback_cache";

    private static final String KEY_PHONE = "phone";
    private static final String KEY_TIME = "time";

    private static SharedPreferences cache;

    private SharedPreferences.Editor editor;

    private static CallBackCache instance;

    private CallBackCache() {
        // Needs BaseApplication.appContext to be set already.
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();
    }

    public static CallBackCache getSingle() {
        if (instance == null) {
            instance = new CallBackCache();
        }
        return instance;
    }

    public void setPhone(String phone) {
        editor.putString(KEY_PHONE, phone);
        // Each setter commits on its own, so setting phone and time means two disk writes.
        editor.commit();
    }

    public void setTime(long time) {
        editor.putLong(KEY_TIME, time);
        editor.commit();
    }
}
