package com.bralevo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

/**
 * 版本更新：提示新版本说明，确认后用系统下载管理下载安装包，下载完成后打开安装
 */
public class UpdateManager {
	private static final String APK_MIME = "application/vnd.android.package-archive";

	private final Activity activity;
	private final String msg;
	private final String apkUrl;

	public UpdateManager(Activity activity, String msg, String apkUrl) {
		this.activity = activity;
		this.msg = msg;
		this.apkUrl = apkUrl;
	}

	/**
	 * 弹出更新提示
	 *
	 * @param force 强制更新时不能取消
	 */
	public void updatePrompt(boolean force) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage(msg)
				.setCancelable(!force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				});
		if (!force) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void download() {
		// The application context is used because the download and its receiver outlive the
		// activity.
		final Context context = activity.getApplicationContext();
		final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
		request.setMimeType(APK_MIME);
		request.setTitle("版本更新");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
		final long downloadId = manager.enqueue(request);
		Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// DOWNLOAD_COMPLETE is sent for every finished download; other ids are ignored.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				// Unregistered on the first matching broadcast, so the installer opens once.
				context.unregisterReceiver(this);
				Uri apk = manager.getUriForDownloadedFile(downloadId);
				// getUriForDownloadedFile gives null when the download did not succeed.
				if (apk == null) {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, APK_MIME);
				// NEW_TASK is needed to start from an application context; the read grant lets the
				// installer open the content uri.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(install);
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// From Android 13 a runtime receiver declares whether it is exported; this broadcast comes
		// from the system download service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
