package com.bralevo.broadcast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 回拨通话状态监听：来电响铃时在屏幕上层显示来电秀（图片、联系人、号码），
 * 并把响铃、接通、挂断回调给回拨界面
 */
public class PhoneReceiver {

	public interface ICALLState {
		void onRinging();

		void onOffHook();

		void onIdle();
	}

	/**
	 * One shared instance, created on first use; initData rebinds it for each call.
	 */
	private static PhoneReceiver instance;

	private Activity activity;
	private ICALLState callState;
	private String contactName;
	private String number;
	private String imageUrl;
	private String callErrMsg;

	private TelephonyManager telephonyManager;
	private boolean listening;
	/** 是否已响铃或接通，之前收到的空闲状态是注册时的初始状态，不算挂断 */
	private boolean inCall;

	private View floatView;
	private TextView msgView;

	private final PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					// Ringing or off-hook marks a call as under way; only a later idle then counts
					// as hang-up.
					inCall = true;
					showFloatView();
					if (callState != null) callState.onRinging();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					inCall = true;
					// The call show is removed once the call is answered; it is shown only while
					// ringing.
					removeFloatView();
					if (callState != null) callState.onOffHook();
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// Idle always removes the view. The idle sent right after registering finds
					// inCall false and reports nothing.
					removeFloatView();
					if (inCall) {
						inCall = false;
						if (callState != null) callState.onIdle();
					}
					break;
			}
		}
	};

	private PhoneReceiver() {
	}

	public static PhoneReceiver getInstance() {
		if (instance == null) {
			instance = new PhoneReceiver();
		}
		return instance;
	}

	public void initData(Activity activity, ICALLState callState, String contactName, String number, String imageUrl) {
		this.activity = activity;
		this.callState = callState;
		this.contactName = contactName;
		this.number = number;
		this.imageUrl = imageUrl;
		// Each new call starts with no error text and no call state seen.
		this.callErrMsg = null;
		this.inCall = false;
	}

	public void setCallErrMsg(String callErrMsg) {
		this.callErrMsg = callErrMsg;
		if (msgView != null) {
			msgView.setText(callErrMsg);
		}
	}

	/**
	 * 注册通话状态监听
	 */
	public void reisterListener() {
		// Needs initData first. A second call is ignored, so the listener is never registered
		// twice.
		if (activity == null || listening) {
			return;
		}
		// The application context keeps the telephony service from holding the activity.
		telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			listening = true;
		}
	}

	/**
	 * 注销监听、移除来电秀并释放界面
	 */
	public void destory() {
		// Unregisters only if registered. The activity and callback are dropped, so initData is
		// needed before the next register.
		if (telephonyManager != null && listening) {
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
		listening = false;
		removeFloatView();
		activity = null;
		callState = null;
		inCall = false;
	}

	private void showFloatView() {
		// At most one call show; repeated ringing keeps the one already shown.
		if (activity == null || floatView != null) {
			return;
		}
		Context context = activity.getApplicationContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.parseColor("#CC000000"));
		// 16 dp in pixels, e.g. 32 px at density 2.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ImageLoader.getInstance().displayImage(imageUrl, imageView);
		}
		layout.addView(textView(context, contactName, 22));
		layout.addView(textView(context, number, 18));
		// Kept so setCallErrMsg can change the text while the call show is up.
		msgView = textView(context, callErrMsg, 14);
		layout.addView(msgView);

		// TYPE_APPLICATION_OVERLAY from Android 8.0 on, TYPE_PHONE before. addView fails without
		// overlay permission, which the catch below handles.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		try {
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(layout, params);
			floatView = layout;
		} catch (Exception e) {
			// 没有悬浮窗权限时不显示来电秀
			e.printStackTrace();
			// Nothing was attached, so setCallErrMsg must not write to this unused view.
			msgView = null;
		}
	}

	private TextView textView(Context context, String text, int sp) {
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(sp);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		return textView;
	}

	private void removeFloatView() {
		if (floatView == null) {
			return;
		}
		try {
			((WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		floatView = null;
		msgView = null;
	}
}
