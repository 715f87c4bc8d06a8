/*
 * Opens the agent management web page, signed in with the cached Mz account and password. The sign
 * is the lowercased MD5 of "account,password,key", where the key comes from GlobalData's app info.
 * The page loads in onCreate, reloads on each onResume, and links stay inside the WebView.
 */
package com.bralevo.activity.manager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.EncryptionUtil;

@SuppressLint({"DefaultLocale", "SetJavaScriptEnabled"})
public class ManagerBossActivity extends BaseActivity {

    private WebView webView;
    private SharedPreferences preferences;
    private String manager_urlpath = "";
    private String md5 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_managerboss);

        webView = (WebView) findViewById(R.id.manager_web);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        String mzaccount = UserDataCache.getSingle().getMzAccount();
        String mzpassword = UserDataCache.getSingle().getMzPassword();

        // The hash uses the raw account and password, while the URL below carries them
        // Uri-encoded.
        md5 = EncryptionUtil.md5Encode(mzaccount + "," + mzpassword + ","
                + GlobalData.getInstance().appInfoUtil.getMain_manager_key()).toLowerCase();
        // For example, account "a b" appears as "a%20b" in the query, but as "a b" in the hashed
        // text.
        manager_urlpath = HttpRequest.getSingle().getApiDomain() + "sync/agentmanage/?username=" + Uri.encode(mzaccount) + "&p=" + Uri.encode(mzpassword)
                + "&sign=" + md5;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Keeps followed links inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl(manager_urlpath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one right after onCreate's loadUrl.
        webView.reload();
    }
}
