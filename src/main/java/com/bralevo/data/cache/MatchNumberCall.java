/*
 * Process-wide cache of number-to-name matches, kept in the private SharedPreferences file
 * MatchNumberCall. getSingle builds the single instance on first use, which needs
 * BaseApplication.appContext to be set. Every write goes through the one shared editor and is
 * committed at once.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

import java.util.Map;

/**
 * 用于缓存匹配的人的备注
 */
public class MatchNumberCall {
    private static final String FILE_NAME = "MatchNumberCall";

    private static SharedPreferences cache;

    private SharedPreferences.Editor editor;

    private static MatchNumberCall instance;

    private MatchNumberCall() {
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();
    }

    public static MatchNumberCall getSingle() {
        if (instance == null) {
            instance = new MatchNumberCall();
        }
        return instance;
    }

    /**
     * 根据电话号码，查询匹配到的电话号码的名称
     *
     * @param number 传哪种格式的号码，就返回哪种格式号码对应的名称
     */
    public String getMatchNumber(String number) {
        // Keys are matched exactly, so two formats of one number are separate entries; a missing
        // key gives an empty string.
        return cache.getString(number, "");
    }

    public void setMatchNumber(String number, String name) {

        editor.putString(number, name);
        editor.commit();
    }

    public void setMatchNumberByMap(Map<String, String> map) {
        // A null or empty map writes nothing; otherwise all pairs go into one commit.
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                editor.putString(key, map.get(key));
            }
            editor.commit();
        }
    }

    public void removeAll() {
        // Clears every stored match in this file.
        editor.clear().commit();
    }
}
