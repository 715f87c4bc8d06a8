package com.bralevo.activity.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a link to WeChat (a friend or the moments), with the image as its thumbnail. Extras:
 * "url" (the link) and "img" (the image URL).
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    protected String shareUrl;
    protected String shareImg;
    protected String shareTitle;
    protected String shareText;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_share);
        setMidTitle("分享");
        addBackListener();
        // Must run before the image and text views are filled, since they read the fields it sets.
        readShare();
        ImageView image = findView(R.id.share_image);
        Glide.with(this).load(shareImg).into(image);
        TextView text = findView(R.id.share_text);
        text.setText(shareText);
        findViewById(R.id.share_copy).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_timeline).setOnClickListener(this);
    }

    /**
     * Reads what is shared from the intent.
     */
    protected void readShare() {
        shareUrl = getIntent().getStringExtra("url");
        shareImg = getIntent().getStringExtra("img");
        // The title is always the app name. The text is the link itself, so copying puts the URL
        // on the clipboard.
        shareTitle = getString(R.string.app_name);
        shareText = shareUrl;
    }

    /**
     * Called once the share request has gone to WeChat.
     */
    protected void onShared() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_copy) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("simple text", shareText));
            ToastUtil.show("复制成功。");
        } else if (id == R.id.share_wechat) {
            share(SendMessageToWX.Req.WXSceneSession);
        } else if (id == R.id.share_timeline) {
            share(SendMessageToWX.Req.WXSceneTimeline);
        }
    }

    private void share(final int scene) {
        // The share app id from the WeChat config, or the app's own id when none is configured.
        WXConfig wxConfig = UserDataCache.getSingle().getWXConfig();
        String appId = wxConfig.wxshare_config.wxshare_appid;
        if (TextUtils.isEmpty(appId)) {
            appId = getString(R.string.wx_appid);
        }
        // The api is created again on every tap with the chosen app id. send uses this field, so
        // it only works after share has set it.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        // Without WeChat installed, nothing is loaded or sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("无法跳转到微信，请检查您是否安装了微信！");
            return;
        }
        // The image is loaded at 120 x 120 pixels as the thumbnail. A failed load still shares the
        // link, only without a thumbnail.
        Glide.with(this).asBitmap().load(shareImg).into(new CustomTarget<Bitmap>(120, 120) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                send(scene, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                send(scene, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // The bitmap is handed on at once and not kept, so there is nothing to release.
            }
        });
    }

    private void send(int scene, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareText;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // true only means the request reached WeChat. The screen then closes through onShared; on
        // false it stays open so the user can try again.
        if (api.sendReq(req)) {
            onShared();
        } else {
            ToastUtil.show("分享失败");
        }
    }
}
