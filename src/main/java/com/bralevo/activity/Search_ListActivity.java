/*
 * Shows a server page for the current account inside a WebView. onCreate builds the URL from the
 * API domain, the account, the device's unique sign and a lowercase MD5 sign. It then enables
 * JavaScript and loads the page. onResume reloads the page, and the back button finishes the
 * activity.
 */
package com.bralevo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.EncryptionUtil;

public class Search_ListActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	private ImageButton search_backfinsh;
	private String manager_urlpath="";
	private SharedPreferences preferences;
	private String md5 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_layout);
		search_backfinsh=(ImageButton) findViewById(R.id.search_backfinsh);
		search_backfinsh.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView1);
		preferences		= PreferenceManager.getDefaultSharedPreferences(this);

		// The signed input joins account, unique sign and manager key with commas in that order.
		// Changing the order or the separator produces a different sign.
		md5=EncryptionUtil.md5Encode(UserDataCache.getSingle().getAccount()+","
				+ GlobalData.getInstance().deviceData.getUniqueSign()+","
				+ GlobalData.getInstance().appInfoUtil.getMain_manager_key()).toLowerCase();
		// The unique sign is sent twice: as the k parameter and inside the MD5 input that becomes
		// the sign parameter.
		manager_urlpath=HttpRequest.getSingle().getApiDomain() + "sync/cdr/username/?username="+UserDataCache.getSingle().getAccount()
				+"&k="
				+ GlobalData.getInstance().deviceData.getUniqueSign()
				+"&sign="+md5;
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Links clicked in the page load in this same WebView rather than being handed to
				// another app.
				view.loadUrl(url);

				return false;
			}
		});


		webView.loadUrl(manager_urlpath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the page is reloaded each time the screen
		// comes back to the foreground, including the first time.
		webView.reload();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_backfinsh:
				finish();
				break;
		}
	}
}
