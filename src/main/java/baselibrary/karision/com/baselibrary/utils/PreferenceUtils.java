package baselibrary.karision.com.baselibrary.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 读写
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key, String defaultValue) {
        // 默认 SharedPreferences 按 context 取得, 键不存在时返回 defaultValue.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply 异步写入磁盘, 但内存中的值立即可被 getPrefString 读到.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
