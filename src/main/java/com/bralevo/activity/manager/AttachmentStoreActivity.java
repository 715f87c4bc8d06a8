/*
 * Shows a web page in a WebView, opened through a login URL built from the cached account, the
 * device ID and the longitude and latitude last stored in default SharedPreferences. These four
 * values and a fixed string are joined with commas, MD5-hashed and lowercased to make the sign
 * parameter. The URL is loaded once in onCreate, and the page is reloaded on every onResume.
 */
package com.bralevo.activity.manager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.EncryptionUtil;

@SuppressLint("SetJavaScriptEnabled")
public class AttachmentStoreActivity extends BaseActivity {

    private WebView webView;
    private SharedPreferences sharedPreferences;
    /**
     * Longitude and latitude read in onCreate from the "Longitude" and "Latitude" preference keys;
     * they stay empty if those keys were never stored.
     */
    String jingdu = "";
    String weidu = "";
    String imei = "";

    String num = "";

    // APP缓存文件在手机上的目录
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen even when the WebView has history, so earlier pages are not
        // revisited.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_shop_layout);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        jingdu = sharedPreferences.getString("Longitude", "");
        weidu = sharedPreferences.getString("Latitude", "");

        Log.e("经纬度", jingdu + "++++++++" + weidu);
        num = UserDataCache.getSingle().getAccount();
        imei = getLocalImeiAaddress();
        // For example, account "a", device ID "b", longitude "1" and latitude "2" hash the text
        // "a,b,1,2," followed by the fixed string.
        md5 = EncryptionUtil.md5Encode(num + "," + imei + "," + jingdu + ","
                + weidu + "," + "SIGN_SALT_PLACEHOLDER").toLowerCase();
        // The location parameter is "longitude,latitude", so with no stored position it is a
        // single comma.
        url_path = "http://m.shop.example:88/sync/login?username=" + num
                + "&k=" + imei + "&location=" + jingdu + "," + weidu
                + "&sign=" + md5;
        webView = (WebView) findViewById(R.id.near_shop_web);
        initWebView();
        webView.setWebViewClient(new WebViewClient() {

            // Loads each followed link in this same WebView instead of passing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

        });
        webView.loadUrl(url_path);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path and the app cache path share one directory under the app's files
        // directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        Log.i("cacher", "cacheDirPath=" + cacheDirPath);
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
    }

    String md5;
    String url_path = "";


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate's loadUrl.
        webView.reload();
    }

    public String getLocalImeiAaddress() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Its result becomes both the k parameter and part of the signed text.
        return telephonyManager.getDeviceId();
    }

}
