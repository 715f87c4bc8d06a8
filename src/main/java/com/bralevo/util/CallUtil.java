/*
 * Static phone helpers fall into two groups: string functions that clean, classify and mask
 * numbers, and calls that act on the live phone. Number classification relies on removePrefix,
 * which strips separators, a country code, a dial-through prefix and an extra leading digit;
 * isTelNumber and hidePhoneNumber run their input through it first. The call helpers end, answer
 * or adjust a call through reflection on the telephony service, broadcasts that imitate a wired
 * headset, a synthetic screen tap, or toggles on AudioManager. The class keeps no state of its
 * own.
 */
package com.bralevo.util;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class CallUtil {

	// 格式化当前手机号
	public static String formatPhonenumber(String phonenumber) {
		// Spaces and hyphens are both literal in a regular expression, so "138-0013 8000" becomes
		// "13800138000". A null input is returned as null.
		if (phonenumber != null) {
			phonenumber = phonenumber.replaceAll(" ", "");
			phonenumber = phonenumber.replaceAll("-", "");
		}
		return phonenumber;
	}
	
	/**
	 * 判断是否是系统默认通话记录的号码
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isSystemPhoneCall(String phoneNumber){
		// True when ten zeros in a row appear anywhere in the number, not only at its start.
		return phoneNumber!=null && phoneNumber.indexOf("0000000000")!=-1;
	}
	/**
	 * 格式化当前手机号（删除无效前缀）
	 */
	public static String removeSimplePrefix(String phonenumber) {
		if (phonenumber != null) {
			phonenumber = phonenumber.replaceAll(" ", "");
			phonenumber = phonenumber.replaceAll("-", "");
			// The plus sign is removed with replace rather than replaceAll, because "+" alone is
			// an invalid regular expression and replaceAll would throw on it.
			phonenumber = phonenumber.replace("+", "");
		}
		return phonenumber;
	}
	
	/**
	 * 是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// The pattern also matches the empty string, so "" counts as numeric. Only null gives
		// false.
		if (str != null && str.matches("[0-9]*")) {
			return true;
		}
		return false;
	}
	
	// 判断是否为手机号
	public static boolean isMobileNumber(String phone) {
		// An optional +86, 86 or 0086 comes first, then a 1, one digit from the class and nine
		// more digits. matches() needs the whole string to fit, so "+8613800138000" passes and
		// "13800138000x" fails.
		String patternString = "(\\+86|86|0086)?1[3,4,5,7,8]{1}\\d{9}";
		if (phone != null && phone.matches(patternString)) {
			return true;
		}
		return false;
	}
	
	//判断是不是固话
	public static boolean isfixphone(String phone){
		// A null argument throws here. An empty string returns true, because startsWith is false
		// for each of the three digits.
		return !phone.startsWith("0") && !phone.startsWith("1") && !phone.startsWith("9");
	}

	// 判断是电话
	public static boolean isTelNumber(String phone) {
		// The prefix is stripped before the length test. A null input reaches isNumeric as null,
		// because removePrefix catches the failure and returns null, so the method returns false.
		phone = CallUtil.removePrefix(phone);
		if (isNumeric(phone) && phone.length() >= 3 && phone.length() <= 12) {
			return true;
		}
		return false;
	}
	
	/**移除前缀
	 * @param phone
	 * @return
	 */
	public static String removePrefix(String phone) {
		try
		{
			phone = phone.replaceAll(" ", "");
			phone = phone.replaceAll("-", "");
			phone = phone.replace("+", "");
			// The country code is dropped only when the string is not 7 or 8 characters long, so a
			// short local number that begins with 86 is kept. "8613800138000" (13 chars) becomes
			// "13800138000".
			if(phone.matches("^86.*")&&phone.length()!=7&&phone.length()!=8){
				phone=phone.substring(2);
			}
			// matches() anchors every alternative to the start, so each one works as a five-digit
			// prefix. "1795113800138000" loses its first five characters and becomes
			// "13800138000".
			if (phone.matches("^12593.*|17951.*|17909.*|17911.*")) {
				phone=phone.substring(5);
			}
			// A 12-character number loses its first character only when the remaining 11 form a
			// mobile number, e.g. "013800138000" becomes "13800138000".
			if(phone.length()==12){
				String pTmp=phone.substring(1,phone.length());
				if(isMobileNumber(pTmp)){
					phone=pTmp;
				}
			}
			return phone;
		}catch (Exception e){
			e.printStackTrace();
			return phone;
		}

	}

	/**
	 * Gets the hidden telephony binder through the non-public getITelephony method, then calls
	 * endCall on it. All exceptions are caught and printed, so the caller cannot tell whether the
	 * call was ended.
	 */
	public static void endCall(Context context) {
		// 用反射方式
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		java.lang.reflect.Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(telManager);
			ITelephony.class.getMethod("endCall").invoke(iTelephony);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void endCallRestart(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage("com.android.phone_un");
	}

	// 接听电话-模拟耳机
	public static void answerCallHeadset(Context context) throws Exception {
		// Four ordered broadcasts go out in turn: headset plugged in, hook key down, hook key up,
		// headset unplugged. The key events arrive while a headset is reported as present. Only
		// receivers that hold CALL_PRIVILEGED get them, and the plug broadcasts reach only
		// dynamically registered receivers.
		Intent plugIn = new Intent("android.intent.action.HEADSET_PLUG");
		plugIn.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		plugIn.putExtra("state", 1);
		plugIn.putExtra("microphone", 1);
		plugIn.putExtra("name", "Headset");
		// 发送耳机插入广播
		context.sendOrderedBroadcast(plugIn, "android.permission.CALL_PRIVILEGED");
		Intent hookDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent downKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
		hookDown.putExtra(Intent.EXTRA_KEY_EVENT, downKey);
		// 发送Button按键按下广播
		context.sendOrderedBroadcast(hookDown, "android.permission.CALL_PRIVILEGED");
		Intent hookUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent upKey = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
		hookUp.putExtra(Intent.EXTRA_KEY_EVENT, upKey);
		// 发送Button按键弹起广播
		context.sendOrderedBroadcast(hookUp, "android.permission.CALL_PRIVILEGED");
		Intent plugOut = new Intent("android.intent.action.HEADSET_PLUG");
		plugOut.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		plugOut.putExtra("state", 0);
		plugOut.putExtra("microphone", 1);
		plugOut.putExtra("name", "Headset");
		// 发送耳机拔出广播
		context.sendOrderedBroadcast(plugOut, "android.permission.CALL_PRIVILEGED");
	}

	/**
	 * HOOK按键，接听电话
	 * 
	 * @param context
	 */
	public static void answerCallButton(Context context) throws Exception {
		// Sends the same hook-key down and up pair as the headset variant, without the plug and
		// unplug broadcasts around it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
		context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
		intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
		context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
	}

	/**
	 * 自动接听来电
	 * 
	 * @param context
	 */
	public static void answerCallAidl(Context context) throws Exception {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The runtime class of the manager is looked up by name, so getDeclaredMethod searches the
		// class actually in use rather than only the declared TelephonyManager type.
		Class<TelephonyManager> clazz = (Class<TelephonyManager>) Class.forName(telephonyManager.getClass().getName());
		Method telephonyMethod = clazz.getDeclaredMethod("getITelephony");
		telephonyMethod.setAccessible(true);
		ITelephony telephony = (ITelephony) telephonyMethod.invoke(telephonyManager);
		// NoSuchMethodException is caught because answerRingingCall may be absent from the platform's
		// interface. Reflection failures before this point propagate to the caller.
		try {
			ITelephony.class.getMethod("answerRingingCall").invoke(telephony);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static void answerCallPointer() {
		Instrumentation instrumentation = new Instrumentation();
		// Injects a tap as a down event followed by an up event at the fixed screen point (40,
		// 230). Each event is recycled to the pool once it has been sent.
		MotionEvent down = MotionEvent.obtain(
				SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
				MotionEvent.ACTION_DOWN, 40, 230, 0);
		instrumentation.sendPointerSync(down);
		down.recycle();
		MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), 
				SystemClock.uptimeMillis(), 
				MotionEvent.ACTION_UP, 40, 230, 0);
		instrumentation.sendPointerSync(up);
		up.recycle();
	}

	public static void callMuteSwitch(Context context) {
		// Flips the current microphone mute state, so two calls in a row restore the original
		// setting.
		AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		boolean muted = audioManager.isMicrophoneMute();
		audioManager.setMicrophoneMute(!muted);
	}

	public static void callSpeakerSwitch(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
		// Flips speakerphone the same way: each call inverts whatever state the AudioManager
		// reports.
		boolean speakerOn = audioManager.isSpeakerphoneOn();
		audioManager.setSpeakerphoneOn(!speakerOn);
	}

	public static void dialNumberForXiaoMi(Context context, String numberStr) {
		/* 调用系统的拨号服务实现电话拨打功能 --需要兼容小米 */
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW is aimed at an explicit dialer activity inside the contacts package, and the
		// "tel:" URI passes the number to it. If that component is missing, startActivity throws
		// ActivityNotFoundException.
		intent.setClassName("com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer");
		intent.setData(Uri.parse("tel:" + numberStr));
		// 启动
		context.startActivity(intent);
	}

	/**
	 * 隐藏手机号中间四位
	 * 
	 * @param number
	 * @return
	 */
	public static String hidePhoneNumber(String number) {
		// Null and empty input are returned unchanged.
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		String phone = CallUtil.removePrefix(number);
		// Numbers shorter than 7 characters after prefix removal come back cleaned but unmasked.
		if (phone.length() < 7) {
			return phone;
		}
		// Keeps characters 0–2, puts four asterisks in place of characters 3–6 and keeps
		// everything from index 7 on, so "13800138000" becomes "138****8000".
		phone = phone.substring(0, 3) + "****" + phone.substring(7);
		return phone;
	}
}
