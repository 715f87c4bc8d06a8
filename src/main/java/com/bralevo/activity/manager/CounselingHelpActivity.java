/*
 * Shows a help page in a WebView. Its URL is built from the API domain, the path "sm/index" and
 * the cached account as the u parameter. Links open in the same WebView, the page is reloaded on
 * each resume, and both the help_find button and the Back key close the screen.
 */
package com.bralevo.activity.manager;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;

public class CounselingHelpActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton help_find;
    private WebView webView;
    private SharedPreferences preferences;

    @Override
    protected void onResume() {
        // Reloads before calling super.onResume; the first resume reloads the page onCreate has
        // just started loading.
        webView.reload();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        help_find = (ImageButton) findViewById(R.id.help_find);
        help_find.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.help_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Keeps followed links inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl(HttpRequest.getSingle().getApiDomain() + "sm/index?u=" + UserDataCache.getSingle().getAccount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_find:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen even when the WebView has history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
