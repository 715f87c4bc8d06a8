package com.bralevo.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通讯录：在后台线程读取系统联系人，读完后发送 "MY_ACTION" 广播
 */
public class T9Service {
	public static final String ACTION_LOADED = "MY_ACTION";

	private static final String[] PROJECTION = {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};

	private static T9Service instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 按页读取的联系人 */
	private List<ContactInfo> contactList = new ArrayList<>();
	/** 全部联系人 */
	private List<ContactInfo> contactListAll = new ArrayList<>();

	private T9Service() {
	}

	public static synchronized T9Service getInstance() {
		if (instance == null) {
			instance = new T9Service();
		}
		return instance;
	}

	public List<ContactInfo> getContactList() {
		return contactList;
	}

	public List<ContactInfo> getContactListAll() {
		return contactListAll;
	}

	/**
	 * 读取第 page 页（从 1 开始）的 pageSize 个联系人
	 */
	public void queryContact(final int page, final int pageSize) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final List<ContactInfo> list = readContacts((page - 1) * pageSize, pageSize);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						contactList = list;
						notifyLoaded();
					}
				});
			}
		});
	}

	/**
	 * 读取全部联系人
	 */
	public void queryContactAll() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final List<ContactInfo> list = readContacts(0, Integer.MAX_VALUE);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						contactListAll = list;
						notifyLoaded();
					}
				});
			}
		});
	}

	/**
	 * 上传通讯录（姓名、号码）用于匹配好友
	 */
	public void uploadContact() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<ContactInfo> list = readContacts(0, Integer.MAX_VALUE);
				if (list.isEmpty()) {
					return;
				}
				List<Map<String, String>> contacts = new ArrayList<>();
				for (ContactInfo info : list) {
					Map<String, String> item = new HashMap<>();
					item.put("name", info.name);
					item.put("phone", info.phone);
					contacts.add(item);
				}
				final Map<String, String> params = new HashMap<>();
				params.put("username", UserDataCache.getSingle().getAccount());
				params.put("password", UserDataCache.getSingle().getPassword());
				params.put("contacts", JSON.toJSONString(contacts));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						HttpRequest.getSingle().post(AppConfig.MATCH_FRIENDS_URL, params, String.class, new HttpCallBackListener<String>() {
							@Override
							public void onBack(HttpResult<String> result) {
								Log.i("T9Service", "uploadContact: " + result.errcode + " " + result.errmsg);
							}
						});
					}
				});
			}
		});
	}

	private void notifyLoaded() {
		Context context = BaseApplication.appContext;
		Intent intent = new Intent(ACTION_LOADED);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 从系统通讯录读取 offset 开始的至多 count 个号码，每个号码一条
	 */
	private List<ContactInfo> readContacts(int offset, int count) {
		List<ContactInfo> list = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = BaseApplication.appContext.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
			if (cursor == null || !cursor.moveToPosition(offset)) {
				return list;
			}
			do {
				String number = cursor.getString(2);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				number = number.replace(" ", "").replace("-", "");
				ContactInfo info = new ContactInfo();
				info.contact_id = cursor.getLong(0);
				info.id = info.contact_id;
				info.name = TextUtils.isEmpty(cursor.getString(1)) ? number : cursor.getString(1);
				info.phone = number;
				info.number = number;
				setPinyin(info, cursor.getString(3));
				list.add(info);
			} while (list.size() < count && cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 由系统排序键取拼音：中文名的排序键形如 "ZHANG 张 SAN 三"，取其中的拉丁字母部分。
	 * allpinyin 为全拼（zhangsan），pinyin 为首字母（zs），sortLetters 为首字母大写，非字母为 "#"
	 */
	private void setPinyin(ContactInfo info, String sortKey) {
		String key = TextUtils.isEmpty(sortKey) ? info.name : sortKey;
		info.sortKey = key;
		StringBuilder all = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (String token : key.split("\\s+")) {
			if (token.isEmpty() || token.charAt(0) > 0x7f) {
				continue;
			}
			String lower = token.toLowerCase();
			all.append(lower);
			initials.append(lower.charAt(0));
		}
		info.allpinyin = all.toString();
		info.pinyin = initials.toString();
		char first = info.allpinyin.isEmpty() ? '#' : Character.toUpperCase(info.allpinyin.charAt(0));
		info.sortLetters = (first >= 'A' && first <= 'Z') ? String.valueOf(first) : "#";
	}
}
