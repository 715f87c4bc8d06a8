package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 搜索历史的存取，历史为逗号分隔的关键字
 */
public class SharePreferenceUtil {
	private static final String KEY_HISTORY = "history";

	private SharedPreferences preferences;

	public SharePreferenceUtil(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getHistory() {
		// No history yet gives an empty string, not null.
		return preferences.getString(KEY_HISTORY, "");
	}

	public void setHistory(String history) {
		// Stores the whole comma-separated string as given; commit writes synchronously.
		preferences.edit().putString(KEY_HISTORY, history).commit();
	}
}
