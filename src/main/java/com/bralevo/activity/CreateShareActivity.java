package com.bralevo.activity;

import android.os.Bundle;

import com.bralevo.activity.share.ShareActivity;

import java.util.Map;

/**
 * Shares a product (extra "info", the reply of api/getsharev2: title, content, url, img) through
 * the WeChat share screen, and answers result code 200 once the share went out, which earns the
 * caller its share points.
 */
public class CreateShareActivity extends ShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMidTitle("分享商品");
    }

    @Override
    protected void readShare() {
        // A GetShareBean is a map; after the intent is parcelled it comes back as a plain map.
        Map<String, Object> info = (Map<String, Object>) getIntent().getSerializableExtra("info");
        // A missing key becomes the text "null", not null.
        shareTitle = String.valueOf(info.get("title"));
        shareText = String.valueOf(info.get("content"));
        shareUrl = String.valueOf(info.get("url"));
        shareImg = String.valueOf(info.get("img"));
    }

    @Override
    protected void onShared() {
        // A screen closed without sharing never reaches this, so it returns without code 200.
        setResult(200);
        finish();
    }
}
