package com.bralevo.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralevo.data.cache.UserDataCache;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 弹窗广告：登录数据里的广告图片（app.shelterimg），每张图片每次运行只弹一次，点击图片关闭
 */
public class AdHelper {

	/**
	 * The last image shown, kept for the life of the process; a different URL in the login data is
	 * shown again.
	 */
	private static String shownUrl;

	public static void showAd(Activity activity) {
		if (UserDataCache.getSingle().getUserInfo().app == null) {
			return;
		}
		String url = UserDataCache.getSingle().getUserInfo().app.shelterimg;
		// No dialog is shown for an activity that is already finishing.
		if (TextUtils.isEmpty(url) || url.equals(shownUrl) || activity.isFinishing()) {
			return;
		}
		// Marked as shown before the image loads, so a failed load is not retried.
		shownUrl = url;
		final Dialog dialog = new Dialog(activity);
		ImageView imageView = new ImageView(activity);
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(imageView);
		if (dialog.getWindow() != null) {
			// A transparent window background leaves only the image visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCanceledOnTouchOutside(true);
		ImageLoader.getInstance().displayImage(url, imageView);
		dialog.show();
	}
}
