/*
 * Places an outgoing phone call from a view. Short local numbers first get the cached area code in
 * front. With no network, the system dialer is used. Otherwise a saved preference chooses between
 * a direct call, a callback and a peer-to-peer call. Direct and peer-to-peer calls go through the
 * dial-call module held by ModuleManager, with a confirmation prompt when not on Wi-Fi. Callbacks
 * open CallBackActivity. Both of these paths add an outgoing entry to the system call log. The
 * last three static methods forward login, exit and init to the same dial-call module.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralevo.JmApp;
import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.bralevo.activity.view.myview.MyDialog;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.MatchNumberCall;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ResUtil;
import com.bralevo.util.SharePreferce;
import com.main.activity.MainActivity;

public class LinphoneHelper {
	/**
	 * Values of the "call_type" preference read in call. RADIO_YOURSELF_CHOICE is the default when
	 * nothing is stored.
	 */
	public static final int	RADIO_SMART_DIAL	= 0,
							RADIO_DEFAULT_DIRECT= 1,
							RADIO_DEFAULT_CALLBACK= 2,
							RADIO_YOURSELF_CHOICE= 3;
	/**
	 * Internal call kinds passed from doLinphoneCall to doCall, where they decide how the dialed
	 * string is decorated.
	 */
	private static final int	TYPE_DIRECT_CALLL = 4,
							TYPE_P2P_CALLL = 5;
	/**
	 * Kept static so the anonymous click listener can dismiss the dialog it belongs to. Each
	 * area-code prompt replaces the previous instance.
	 */
	private static MyDialog myDialog;

	/**
	 * callNumber must be non-null, since its length is read at once. displayName may be empty and
	 * is then filled from the contacts lookup.
	 */
	public static void call(final View view, final String callNumber, String displayName) {
		final Context context = view.getContext();
		String number = callNumber;
		if (number.length() < 11 && (number.length() == 8 || number.length() == 7)) {
			String areaCode = AppCache.getSingle().getAreaCode();
			if (TextUtils.isEmpty(areaCode)) {
				// 当地
				View contentView = LayoutInflater.from(context).inflate(R.layout.textview, null);
				TextView textview = (TextView) contentView.findViewById(R.id.textv_content);
				textview.setText(context.getResources().getString(R.string.contact_dialogmsg));
				myDialog = new MyDialog(context, context.getResources().getString(
						R.string.contact_dialogtitle), contentView,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
				myDialog.show();
				return;
			} else {
				// 7- and 8-digit (local) numbers get the cached area code in front, so area code
				// "010" and "12345678" dial "01012345678". With no area code cached, a dialog is
				// shown and no call is made.
				number = areaCode + number;
			}
		}
		String matchNumber;
		// Offline path: the number is passed through MatchNumberCall. Any match is dialed instead
		// of the number itself through ACTION_CALL. No contact lookup, preference check or
		// call-log insert happens here.
		if (!NetworkInfoUtil.isAvailable()) {
			matchNumber = MatchNumberCall.getSingle().getMatchNumber(number);
			if(!TextUtils.isEmpty(matchNumber)){
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + matchNumber)));
			}else{
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
			}
			return;
		}
		// The contact name replaces displayName only when displayName is empty or equals the
		// number. It may therefore become the placeholder returned when no contact matches.
		String contactName = getContactNameFromPhoneNum(context, number);
		if (TextUtils.isEmpty(displayName) || number.equals(displayName)) {
			displayName = contactName;
		}
		final String finalNumber = number;
		final String finalDisplayName = displayName;
		int radioType = SharePreferce.getInstance(context.getApplicationContext()).getInt(
				"call_type", RADIO_YOURSELF_CHOICE);
		//如果拨打电话没有正确的封装，回拨
		if (ModuleManager.getInstance().getDialCall() instanceof ModuleManager.EmptyDialCall) {
			// This override runs after the preference is read, so it wins over any saved choice.
			radioType = RADIO_DEFAULT_CALLBACK;
		}
		switch (radioType) {
			// Smart dial shows the choice menu on Wi-Fi and goes straight to callback on any other
			// connection. A stored value outside the four constants matches no case, so no call is
			// made.
			case RADIO_SMART_DIAL: {
				if (NetworkInfoUtil.isWifi()) {
					doChoiceCall(view, finalNumber, finalDisplayName, context);
				} else {
					doBackCall(number, context, displayName);
				}
			}
				break;
			case RADIO_DEFAULT_CALLBACK:
				// 默认回拨
				doBackCall(number, context, displayName);
				break;
			case RADIO_DEFAULT_DIRECT:
				doLinphoneCall(context, TYPE_DIRECT_CALLL, number, displayName, null);
				break;
			case RADIO_YOURSELF_CHOICE:
				doChoiceCall(view, number, displayName, context);
				break;
		}
	}

	/**
	 * Records an outgoing entry stamped with the current time. Any failure of the insert is only
	 * printed, so calling still goes ahead.
	 */
	private static void instertCallLog(Context context, String number, String name) {
		try {
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.CACHED_NAME, name);
			values.put(CallLog.Calls.NUMBER, number);
			// The duration is fixed at 1 because the real length is unknown here.
			values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
			values.put(CallLog.Calls.DATE, System.currentTimeMillis());
			values.put(CallLog.Calls.DURATION, 1);
			context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exact-match lookup on Phone.NUMBER. When the number contains "+86", its first three
	 * characters are dropped, so "+8613800000000" is searched as "13800000000". Returns the "未知"
	 * placeholder when nothing matches or the query throws.
	 */
	public static String getContactNameFromPhoneNum(Context context, String phoneNum) {
		String name = "未知";
		String number = phoneNum;
		if (phoneNum.contains("+86")) {
			number = phoneNum.substring(3, phoneNum.length());
		}
		try {
			Cursor cur = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{number},
					null);
			// Only the first matching row is used when several contacts share the number.
			if (cur.moveToFirst()) {
				name = cur.getString(cur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Shows a full-width menu at the bottom of the screen with cancel, direct, callback and
	 * peer-to-peer options. Each option closes the menu after starting its action.
	 */
	private static void doChoiceCall(View view,
                                     final String callNumberStr,
                                     final String displayName,
                                     final Context context) {
		View menuView = LayoutInflater.from(context).inflate(
				ResUtil.getInstance().getLayout("layout_call_menu"), null);
		final PopupWindow menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key and touch focus while it is open.
		menuWindow.setFocusable(true);
		menuWindow.update();
		menuWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.text_shadow_color));
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						menuWindow.dismiss();
					}
				});
		menuView.findViewById(ResUtil.getInstance().getId("direct_call")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						doLinphoneCall(context, TYPE_DIRECT_CALLL, callNumberStr, displayName,
								null);
						menuWindow.dismiss();
					}
				});
		menuView.findViewById(ResUtil.getInstance().getId("callback")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						doBackCall(callNumberStr, context, displayName);
						menuWindow.dismiss();
					}
				});
		menuView.findViewById(ResUtil.getInstance().getId("p2pcall")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						doLinphoneCall(context, TYPE_P2P_CALLL, callNumberStr, displayName, null);
						menuWindow.dismiss();
					}
				});
	}

	/**
	 * On Wi-Fi this dials at once. Otherwise it asks the user to confirm dialing over mobile data.
	 * Choosing the negative button just closes the dialog, and no call or log entry is made.
	 */
	private static void doLinphoneCall(final Context context,
                                       final int type,
                                       final String number,
                                       final String displayName,
                                       final Uri image) {
		if (NetworkInfoUtil.isWifi()) {
			doCall(context, type, number, displayName, image);
		} else {

			AlertDialog.Builder dlg = new AlertDialog.Builder(context);
			dlg.setTitle("提示");
			dlg.setMessage("您正在使用流量拨打电话，每分钟0.2MB流量，确定继续拨打？");
			dlg.setPositiveButton("继续拨打", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doCall(context, type, number, displayName, image);
				}
			});
			dlg.setNegativeButton("取消", null);
			dlg.create();
			dlg.show();

		}

	}

	/**
	 * Strips spaces and dashes first. A direct call then prefixes the packageid string and an
	 * underscore, so "138-0000-0000" becomes packageid + "_13800000000". A peer-to-peer call
	 * appends "7" instead.
	 */
	private static void doCall(Context context, int type, String number, String displayName,
                               Uri image) {
		String number2 = number;
		if (number.contains(" ") || number.contains("-")) {
			number2 = number.replace(" ", "").replace("-", "");
		}
		if (type == TYPE_DIRECT_CALLL) {
			number2 = context.getString(R.string.packageid) + "_" + number2;
		} else if (type == TYPE_P2P_CALLL) {
			number2 = number2 + "7";
		}
		ModuleManager.getInstance().getDialCall()
				.doCall(context, number2, displayName);

		// The call log receives the original number, spaces and dashes included, not the decorated
		// dial string.
		instertCallLog(context, number, displayName);
	}

	/**
	 * Strips spaces and dashes, so "138 0000 0000" is passed as "13800000000", and hands the
	 * number to CallBackActivity. The log again keeps the unstripped form.
	 */
	private static void doBackCall(String callNumberStr, Context context,
                                   String displayName) {
		String callNumber;
		if (callNumberStr.contains(" ") || callNumberStr.contains("-")) {
			callNumber = callNumberStr.replace(" ", "").replace("-", "");
		} else {
			callNumber = callNumberStr;
		}

		Intent intent = new Intent(context, CallBackActivity.class);
		intent.putExtra(CallBackActivity.KEY_PHONENUMBER, callNumber);
		context.startActivity(intent);

		instertCallLog(context, callNumberStr, displayName);
	}

	/**
	 * Forwards the account credentials unchanged to the current dial-call module.
	 */
	public static void loginLinphone(Context context, String username, String pwd, String domain, String expire) {
		ModuleManager.getInstance().getDialCall().login(context, username, pwd, domain, expire);
	}

	/**
	 * Calls exit before removing the account, and uses the application context so no activity
	 * reference is needed.
	 */
	public static void exit() {
		ModuleManager.getInstance().getDialCall().exit();
		ModuleManager.getInstance().getDialCall().removeAccount(JmApp.appContext);
	}

	/**
	 * Passes MainActivity as the class the dial-call module is initialised with.
	 */
	public static void init(Context context) {
		ModuleManager.getInstance().getDialCall().init(context, MainActivity.class);
	}
}
