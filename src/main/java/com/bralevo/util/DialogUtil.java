/*
 * Builds dialogs that share the app's Dialog style and reads the screen size. getLoginDialog uses
 * getScreenWidth to set its width, and the screen-size methods need an Activity because they read
 * its WindowManager.
 */
package com.bralevo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralevo.R;

/**
 * 有关Dialog的工具类
 */
public class DialogUtil {

	/**
	 * 获取一个通用的Dialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog getCustomDialog(Activity context) {

		return new Dialog(context, R.style.Dialog);

	}

	/**
	 * 获取一个通用的Dialog 窗口级别
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog getWinDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.Dialog);

		// A system alert window type lets the dialog show without an activity window, which is why
		// this method accepts any Context. It needs the app to hold the system alert window
		// permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		return dialog;
	}

	/**
	 * 获取一个登陆页面广播 Dialog
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog getLoginDialog(Activity context, String loginMsg) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.firset_dialog_view);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		// The width is set to 60% of the screen width, truncated to an int, e.g. 1080 px gives 648
		// px.
		params.width = (int) (DialogUtil.getScreenWidth(context) * 0.6);

		TextView loadingMsg = (TextView) dialog.findViewById(R.id.tvLoad);
		loadingMsg.setText(loginMsg);

		return dialog;

	}

	/**
	 * 获取手机屏幕分辨率的宽
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Activity context) {

		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills the supplied DisplayMetrics object, and only the width field is
		// returned.
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;

	}

	/**
	 * 获取手机屏幕分辨率的高
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Activity context) {

		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;

	}

}
