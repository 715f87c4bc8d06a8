/*
 * Runs a dialer screen. A 12-key grid appends characters to a field that cannot be typed into
 * directly, and each change to that field passes the text to a T9Adapter filter over the T9Service
 * contact list. It also switches the screen between a banner-and-title layout and a
 * matching-contacts layout. The system call log is read, merged by number with a per-number count,
 * and shown in a second list that re-queries whenever the provider reports a change. The static
 * editText and context fields point at the live instance, and the receiver and observer registered
 * at creation are unregistered in onDestroy.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.adapter.T9Adapter;
import com.bralevo.activity.view.widgets.CustomDialog2;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.CallLogInfo;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.service.T9Service;
import com.bralevo.util.DateUtil;
import com.bralevo.util.SystemContactUtils;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CallActivity extends BaseActivity implements OnClickListener {

	/**
	 * Static reference to the dial field of the most recently created instance; onDestroy clears
	 * it only while that instance is still the current one.
	 */
	public static EditText editText;
	/**
	 * Used as the Context for refreshData, showBalance and adding a contact; it is null after the
	 * current instance is destroyed.
	 */
	public static CallActivity context;
	private GridView gvDia;
	private LinearLayout bt_call;
	private LinearLayout bt_leftimage;
	private LinearLayout bt_delete;
	private LinearLayout lin_call_number;
	private TextView title_text;
	private LinearLayout linear_bottom;
	private T9Adapter adapter;
	private ListView listView;
	private ListView lvRecord;
	private MyViewPagerBanners myViewPagerBanners;
	private RecordAdapter recordAdapter;
	private ImageView image;
	/**
	 * True while the dial field holds text and the contact matches are shown; showNumber reads it
	 * to decide whether the call log list may reappear.
	 */
	private boolean contactIsShow = false;
	/**
	 * Tracks the keypad state for showNumber, so the first toggle takes the branch that shows the
	 * keypad.
	 */
	private boolean isGvShow = false;
	/**
	 * Holds one entry per distinct number, filled by queryCallLog and read by position in both
	 * RecordAdapter and the record click listener.
	 */
	private List<CallLogInfo> listItems = new ArrayList<CallLogInfo>();

	// 退出事件
	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing this activity; the default
		// back handling runs only when no home activity resolves.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		// 判断Activity是否存在
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.call_layout);
		// Must stay paired with the unregisterReceiver call in onDestroy, or the receiver leaks
		// past this activity.
		registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
		initview();
	}

	@Override
	protected void onResume() {
		myViewPagerBanners.startImageCycle();
		title_text.setText(UserDataCache.getSingle().getUserInfo().app.appname);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		myViewPagerBanners.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateBroadcastReceiver);
		getContentResolver().unregisterContentObserver(mCallLogObserver);
		// A newer instance may already have replaced the statics, so only clear them if they still
		// belong to this one.
		if (context == this) {
			context = null;
			editText = null;
		}
	}

	private void initview() {
		gvDia = (GridView) findViewById(R.id.gv_dia);
		phoneNumberAdapter = new PhoneNumberAdapter(CallActivity.this);
		gvDia.setAdapter(phoneNumberAdapter);
		// Consuming ACTION_MOVE keeps the keypad grid from scrolling; every other event returns
		// false so taps still reach the item click listener.
		gvDia.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else {
					return false;
				}
			}
		});
		gvDia.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0–8 map to "1"–"9", 9 to "*" and 11 to "#"; position 10 falls to
				// default and keeps "0". This matches the number array in PhoneNumberAdapter.
				String text = "0";
				switch (position) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					text = String.valueOf(position + 1);
					break;
				case 9:
					text = "*";
					break;
				case 11:
					text = "#";
					break;
				default:
					break;
				}
				// Keys always append at the end of the text, whatever the cursor position;
				// resetting the text runs the TextWatcher below.
				editText.setText(editText.getText().append(text));
			}
		});

		image = (ImageView) findViewById(R.id.image);
		bt_call = (LinearLayout) findViewById(R.id.bt_call);
		bt_call.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_call_contacts);
		lin_call_number = (LinearLayout) findViewById(R.id.lin_call_number);
		bt_leftimage = (LinearLayout) findViewById(R.id.bt_leftimage);
		bt_leftimage.setOnClickListener(this);
		bt_delete = (LinearLayout) findViewById(R.id.bt_delete);
		bt_delete.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.edite_text);
		title_text = (TextView) findViewById(R.id.title_text);
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		linear_bottom.setVisibility(View.GONE);
		linear_bottom.setOnClickListener(this);
		findViewById(R.id.tvAccount).setOnClickListener(this);

		myViewPagerBanners = (MyViewPagerBanners) findViewById(R.id.ad_view);
		ViewGroup.LayoutParams layoutParams = myViewPagerBanners.getLayoutParams();
		layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
		// Keeps a 320:198 aspect ratio from screen width, e.g. 720 px wide gives 720*198/320 = 445
		// px after integer division.
		layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth() * 198 / 320;
		myViewPagerBanners.setLayoutParams(layoutParams);

		bindBanners();

		// With no input type and no focus the soft keyboard never opens, so only the keypad and
		// delete button change the text.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering happens only when T9Service has contacts; the adapter is built on the
				// first change and reused, so it keeps the list it was given then.
				if (T9Service.getInstance().getContactList().size() > 0) {
					contactIsShow = true;
					if (adapter == null) {
						adapter = new T9Adapter(CallActivity.this);
						adapter.assignment(T9Service.getInstance().getContactList());
						listView.setAdapter(adapter);
						listView.setTextFilterEnabled(true);
					}
					adapter.getFilter().filter(s);
				}
				// Empty text restores the banner layout; otherwise the banner turns INVISIBLE,
				// keeping its space, while the matches and bottom bar appear.
				if (TextUtils.isEmpty(editText.getText().toString())) {
					listView.setVisibility(View.GONE);
					editText.setVisibility(View.GONE);
					title_text.setVisibility(View.VISIBLE);
					linear_bottom.setVisibility(View.GONE);
					myViewPagerBanners.setVisibility(View.VISIBLE);
					lin_call_number.setVisibility(View.VISIBLE);
					contactIsShow = false;
				} else {
					myViewPagerBanners.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
					editText.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.GONE);
					linear_bottom.setVisibility(View.VISIBLE);
					contactIsShow = true;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
		bt_delete.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so the normal click also fires
				// on release; with the field now empty that click changes nothing.
				editText.setText("");
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The number comes from the row's TvNumAddr text, not from adapter data, and is
				// trimmed before calling.
				String number = ((TextView) view.findViewById(R.id.TvNumAddr)).getText().toString().trim();
				call(number);
			}
		});

		// 注册监听数据源的变化
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
		// Fills listItems before the record adapter is created below, so the first layout already
		// shows the log.
		queryCallLog(); // 获得通话记录列表

		lvRecord = (ListView) findViewById(R.id.screen_tab_history_listView);
		recordAdapter = new RecordAdapter(this);
		lvRecord.setAdapter(recordAdapter);
		lvRecord.setOnItemClickListener(mOnItemListViewClickListener);
	}

	private final AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes listItems directly, which works because RecordAdapter renders that
			// same list in the same order.
			CallLogInfo item = listItems.get(position);
			LinphoneHelper.call(lvRecord, item.number, item.name);
		}
	};

	/**
	 * 监听数据源的变化
	 */
	private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {
		// The Handler was created on the thread that built the activity, so this runs there;
		// re-query first, then tell the adapter its backing list changed.
		public void onChange(boolean selfChange) {
			queryCallLog(); // 重新获得通话记录列表
			recordAdapter.notifyDataSetChanged();
		}
	};

	public void queryCallLog() {
		Cursor cursor = null;
		try {
			// Cleared first so each re-query replaces the list rather than adding to it.
			listItems.clear();
			// 使用ContentResolver查找通话记录
			String[] strs = new String[] { android.provider.CallLog.Calls._ID, android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.DATE,
					android.provider.CallLog.Calls.DURATION, android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.CACHED_NAME,
					android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, android.provider.CallLog.Calls.CACHED_NUMBER_LABEL };
			// DEFAULT_SORT_ORDER is newest first, so the first row seen for a number is its latest
			// call, and that row is the one kept.
			cursor = this.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, strs, null, null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
			if (cursor != null) {
				// 按号码合并记录，重复号码只累加次数
				TreeMap<String, CallLogInfo> map = new TreeMap<String, CallLogInfo>();

				while (cursor.moveToNext()) {
					CallLogInfo item = new CallLogInfo();

					// 取得联系人名字
					int nameFieldColumnIndex = cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
					int numberFieldColumnIndex = cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
					int typeFieldColumnIndex = cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);
					int dateFiledColumnIndex = cursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
					int durationFiledColumnIndex = cursor.getColumnIndex(android.provider.CallLog.Calls.DURATION);

					item.name = cursor.getString(nameFieldColumnIndex);
					item.number = cursor.getString(numberFieldColumnIndex);
					item.type = cursor.getString(typeFieldColumnIndex);
					item.date = cursor.getString(dateFiledColumnIndex);
					item.duration = cursor.getString(durationFiledColumnIndex);
					if (TextUtils.isEmpty(item.name)) {
						// This placeholder is also what RecordAdapter checks to show the
						// add-contact button.
						item.name = "未知";
					}

					// Later rows for a known number only raise that entry's count, e.g. three
					// calls from one number give one entry whose count grew twice. A null number
					// makes the TreeMap throw, and the catch below ends the query with the entries
					// gathered so far.
					if (map.containsKey(item.number)) {
						CallLogInfo info = map.get(item.number);
						info.count++;
						continue;
					} else {
						map.put(item.number, item);
						// listItems keeps cursor order; the map serves only for duplicate lookup.
						listItems.add(item);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the cursor even when reading a row threw.
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the banners when login data is updated, so the pager shows the new
			// dial_banner list.
			if ("update_login_data".equals(intent.getAction())) {
				bindBanners();
			}
		}
	};

	private void bindBanners() {
		List<String> listImageUrl = new ArrayList<String>();
		// Click index i is looked up again in dial_banner at click time, so it relies on the list
		// still matching the image order.
		for (Banner item : UserDataCache.getSingle().getUserInfo().dial_banner) {
			listImageUrl.add(item.ico);
		}
		myViewPagerBanners.setImageResources(listImageUrl, new MyViewPagerBanners.PagerBannersListener() {

			@Override
			public void onImageClick(int i, View v) {
				Intent intent = new Intent(CallActivity.this, WebViewActivity.class);
				intent.putExtra("title", "商家推荐");
				intent.putExtra("url", UserDataCache.getSingle().getUserInfo().dial_banner.get(i).url);
				startActivity(intent);
			}
		});
	}

	/**
	 * 呼叫
	 * 
	 * @param number
	 */
	private void call(String number) {
		// An empty number only shows a toast; otherwise the call is placed and the dial field
		// cleared, which restores the banner layout.
		if (TextUtils.isEmpty(number)) {
			ToastUtil.show("请输入拨打的电话号码");
			return;
		}
		LinphoneHelper.call(bt_call, number, null);
		editText.setText("");
	}

	@Override
	public void onClick(View view) {
		String number = "";
		switch (view.getId()) {
		case R.id.bt_call:
			// Trimmed so surrounding spaces do not reach the call or make a blank entry look
			// non-empty.
			number = editText.getText().toString();
			number = number.trim();
			call(number);
			break;
		case R.id.bt_delete:
			number = editText.getText().toString();
			// Removes one trailing character, e.g. "1380" becomes "138"; an empty field is left as
			// it is.
			int count = number.length();
			if (count == 1) {
				editText.setText("");
			} else if (count > 1) {
				editText.setText(number.substring(0, count - 1));
			}
			break;
		case R.id.bt_leftimage:
			showNumber();
			break;
		case R.id.tvAccount:
			// The balance dialog opens in the callback after the progress dialog closes, whatever
			// the HttpResult holds.
			showProgressDialog("刷新数据...");
			UserDataCache.getSingle().refreshData(context, new HttpCallBackListener() {
				@Override
				public void onBack(HttpResult httpResult) {
					cancelProgressDialog();
					showBalance(context);
				}
			});
			break;
		}
	}

	/**
	 * Reads every shown value from UserDataCache at call time, so callers should refresh it first,
	 * as the tvAccount click does.
	 */
	public static void showBalance(Context context) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_balance_view, null);
		TextView tvAccount = v.findViewById(R.id.tvAccount);
		TextView tvBalance = v.findViewById(R.id.tvBalance);
		TextView tvGold = v.findViewById(R.id.tvGold);
		TextView tvVip = v.findViewById(R.id.tvVip);
		TextView tvTimeout = v.findViewById(R.id.tvTimeout);
		tvAccount.setText("账户：" + UserDataCache.getSingle().getAccount());
		tvBalance.setText("余额：" + UserDataCache.getSingle().getUserInfo().balance);
		tvGold.setText("金币:" + UserDataCache.getSingle().getUserInfo().point);
		tvTimeout.setText("有效期：" + UserDataCache.getSingle().getUserInfo().expdate);
		v.findViewById(R.id.btnRecharge).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts recharge from the given context, then dismisses; the gold exchange button
				// only dismisses.
				context.startActivity(new Intent(context, RechargeActivity.class));
				alertDialog.dismiss();
			}
		});
		v.findViewById(R.id.btnGoldExchange).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setView(v);
		alertDialog.show();
	}

	// 切换拨号键盘的显示
	public void showNumber() {
		// Hiding the keypad brings back the call log only when no contact matches are shown;
		// showing it always hides the call log.
		if (isGvShow) {
			lin_call_number.setVisibility(View.GONE);
			image.setImageResource(R.drawable.callup);
			linear_bottom.setGravity(Gravity.BOTTOM);
			if (!contactIsShow) {
				lvRecord.setVisibility(View.VISIBLE);
				myViewPagerBanners.setVisibility(View.GONE);
			}
			isGvShow = false;
		} else {
			lin_call_number.setVisibility(View.VISIBLE);
			image.setImageResource(R.drawable.calldown);
			linear_bottom.setGravity(Gravity.BOTTOM);
			if (contactIsShow) {
				lvRecord.setVisibility(View.GONE);
			} else {
				lvRecord.setVisibility(View.GONE);
				myViewPagerBanners.setVisibility(View.VISIBLE);
			}
			isGvShow = true;
		}
	}

	/**
	 * Inserts at the cursor, e.g. "123" with the cursor at 1 and input "9" gives "1923" with the
	 * cursor at 2. The one-step move fits one-character input.
	 */
	private void input(String toInput) {
		int index = editText.getSelectionStart();// 获取光标所在位置
		String str = editText.getText().toString();
		editText.setText(str.substring(0, index) + toInput + str.substring(editText.getSelectionStart(), str.length()));
		editText.setSelection(index + 1, index + 1);
	}

	// 拨号键盘
	private PhoneNumberAdapter phoneNumberAdapter;

	public class PhoneNumberAdapter extends BaseAdapter {
		/**
		 * Parallel arrays indexed by grid position; the "+" letter sits under the 0 key.
		 */
		private String[] number = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };
		private String[] letter = { "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "+", "" };
		private Context context;

		public PhoneNumberAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			// Always 12, one cell per key.
			int length = 0;
			if (number.length > 0) {
				length = number.length;
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A fresh holder is made on every call but is replaced by the tagged one when a view
			// is recycled.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.dialog_popup_diaitem, null);
				viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
				viewHolder.tv_number = (TextView) view.findViewById(R.id.tv_number);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			// Positions 9 and 11 are "*" and "#", which have no letters, so their letter row is
			// hidden.
			if (position == 9 || position == 11) {
				viewHolder.tv_letter.setVisibility(View.GONE);
			} else {
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_letter.setText(letter[position]);
			viewHolder.tv_number.setText(number[position]);
			// Each cell takes a quarter of the grid height, filling four rows of three keys.
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, parent.getHeight() / 4));
			return view;
		}

		public class ViewHolder {
			TextView tv_letter;
			TextView tv_number;
		}
	}

	class RecordAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public RecordAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Backed directly by listItems, so notifyDataSetChanged must follow every
			// queryCallLog.
			return listItems.size();
		}

		@Override
		public CallLogInfo getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.callog_item_adapter, null);

				holder.type = (ImageView) view.findViewById(R.id.imageView1);
				holder.jiantou = (ImageView) view.findViewById(R.id.callog_image);
				holder.call_line = (ImageView) view.findViewById(R.id.layout_xian);
				holder.name = (TextView) view.findViewById(R.id.nickname);
				holder.number = (TextView) view.findViewById(R.id.phone);
				holder.date = (TextView) view.findViewById(R.id.time);
				holder.imagAdd = (ImageView) view.findViewById(R.id.callog_addcontact);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final CallLogInfo info = listItems.get(position);
			// The listener is set again on every bind so a recycled row adds the number it now
			// shows.
			holder.imagAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addContact(info.number);
				}
			});
			holder.jiantou.setImageResource(R.drawable.callog_jiantou);
			holder.call_line.setImageResource(R.drawable.call_line);
			// Type "1" and "2" are CallLog.Calls incoming and outgoing; every other type,
			// including missed, gets the missed icon.
			if ("1".equals(info.type)) {
				holder.type.setImageResource(R.drawable.call_coming);
			} else if ("2".equals(info.type)) {
				holder.type.setImageResource(R.drawable.call_ougoing);
			} else {
				holder.type.setImageResource(R.drawable.call_missing);
			}
			// Rows with no cached name, or whose name equals the number, offer adding a contact
			// and show the placeholder text.
			if ("未知".equals(info.name) || info.number.equals(info.name)) {
				holder.imagAdd.setVisibility(View.VISIBLE);
				holder.name.setText("未知");
			} else {
				holder.imagAdd.setVisibility(View.GONE);
				holder.name.setText(info.name);
			}
			// Shows number and merged count, e.g. "10086 (3)".
			holder.number.setText(info.number + " (" + info.count + ")");
			try {
				// The date is epoch milliseconds as text; if parsing fails the raw string is shown
				// instead.
				long time = Long.valueOf(info.date);
				holder.date.setText(DateUtil.getTime(time));
			} catch (Exception e) {
				e.printStackTrace();
				holder.date.setText(info.date);
			}
			return view;
		}

		class ViewHolder {
			public ImageView type;
			// 这个是箭头
			public ImageView jiantou;
			public TextView name;
			public TextView number;
			public TextView date;
			public TextView duration;
			public ImageView imagAdd;
			public ImageView call_line;
		}
	}

	private void addContact(final String number) {
		final CustomDialog2 dialog = new CustomDialog2(this, R.style.MyDialog, R.layout.dialog_addcontact);
		dialog.show();
		dialog.setOnItemClickListener(R.id.addcontact_sure, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("");
				String name = dialog.getText(R.id.addcontact_edtName);
				List<ContactInfo> listContactInfo = new ArrayList<ContactInfo>();
				ContactInfo info = new ContactInfo();
				info.name = name;
				info.number = number;
				listContactInfo.add(info);
				// Writes the contact synchronously, and the progress dialog closes right after.
				boolean flag = SystemContactUtils.addToSystemContacts(CallActivity.context, listContactInfo);
				cancelProgressDialog();
				dialog.dismiss();
				if (flag) {
					ToastUtil.show("添加成功");
					// Reloads the call log, so it shows the new cached names.
					mCallLogObserver.onChange(false);
				} else {
					ToastUtil.show("添加失败");
				}
			}
		});
		dialog.setOnItemClickListener(R.id.addcontact_cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
