package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（如拨号方式 call_type）的存取
 */
public class SharePreferce {
	private static final String FILE_NAME = "app_setting";

	private static SharePreferce instance;

	private SharedPreferences preferences;

	private SharePreferce(Context context) {
		preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharePreferce getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton never holds an Activity.
			instance = new SharePreferce(context.getApplicationContext());
		}
		return instance;
	}

	public int getInt(String key) {
		// A missing key reads as 0.
		return preferences.getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void setCache(String key, int value) {
		// commit writes synchronously on the calling thread.
		preferences.edit().putInt(key, value).commit();
	}
}
