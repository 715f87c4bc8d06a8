package com.bralevo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utility {

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null; then nothing is hidden.
		if (imm != null) {
			// Uses the token of the view's window; flag 0 hides the keyboard without conditions.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 提示对话框
	 */
	public static void showAlertDialog(Activity activity, String msg) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * 创建进度对话框，由调用者 show / dismiss
	 */
	public static ProgressDialog CreateProgressDialog(Activity activity, String msg) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		// An outside touch does not close it; back still cancels, since cancelable stays at its
		// default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
