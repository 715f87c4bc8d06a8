/*
 * Shows the user's promotion link and QR code fetched from "/share/spread", and lets the user copy
 * the link or open the share screen. The successful response is kept in the map field, which both
 * the display and the share button read. Until the request succeeds that field is null and sharing
 * does nothing. Before sharing, the cached config is checked for a WeChat share app id, and if it
 * is missing the config is requested first.
 */
package com.bralevo.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.share.ShareActivity;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvorix.lanxuntong.wxapi.TenpayHelper;

import java.util.HashMap;
import java.util.Map;

public class FxShareActivity extends BaseActivity {

    private TextView shareUrl;
    private ImageView qrcodeImage;

    /**
     * Holds the spread response with "share_url" and "share_qrurl". It is null until that request
     * succeeds.
     */
    HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxshare);
        addBackListener();
        setMidTitle("我要推广");

        shareUrl = (TextView) findViewById(R.id.shareUrl);
        // The QR image view id comes from the com.dalvorix.lanxuntong resource class, not this
        // app's R.
        qrcodeImage = (ImageView) findViewById(com.dalvorix.lanxuntong.R.id.qrcode_image);

        requestData();

        findViewById(R.id.fx_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the link view currently shows. Before the request succeeds, that
                // is the layout's initial text.
                ClipData clipData = ClipData.newPlainText("simple text", shareUrl.getText().toString());
                cmb.setPrimaryClip(clipData);
                ToastUtil.show("复制成功。");
            }
        });

        findViewById(R.id.fx_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until the spread request has succeeded.
                if (map == null) {
                    return;
                }
                WXConfig wxConfig = UserDataCache.getSingle().getWXConfig();
                // A cached config with a non-empty wxshare_appid opens the share screen at once.
                if (wxConfig != null && !TextUtils.isEmpty(wxConfig.wxshare_config.wxshare_appid)) {
                    Intent intent = new Intent(context, ShareActivity.class);
                    intent.putExtra("url", map.get("share_url"));
                    intent.putExtra("img", map.get("share_qrurl"));
                    startActivity(intent);
                } else {
                    // Otherwise the config is requested first. The share screen then opens in the
                    // callback whatever result comes back.
                    TenpayHelper.requestWXConfig(new HttpCallBackListener() {
                        @Override
                        public void onBack(HttpResult result) {
                            Intent intent = new Intent(context, ShareActivity.class);
                            intent.putExtra("url", map.get("share_url"));
                            intent.putExtra("img", map.get("share_qrurl"));
                            startActivity(intent);
                        }
                    });
                }

            }
        });

    }

    /**
     * Shows a progress dialog, which the callback dismisses on every response, then posts the
     * cached credentials. On errcode 0 it keeps the response map, shows the link and loads the QR
     * image from its URL.
     */
    private void requestData() {
        showProgressDialog("请求数据中...");
        Map map = new HashMap();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("/share/spread", map, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> result) {
                cancelProgressDialog();
                if (result.errcode == 0) {
                    FxShareActivity.this.map = result.data;
                    shareUrl.setText(FxShareActivity.this.map.get("share_url"));
                    ImageLoader.getInstance().displayImage(FxShareActivity.this.map.get("share_qrurl"), qrcodeImage);
                }
            }
        });
    }


}
