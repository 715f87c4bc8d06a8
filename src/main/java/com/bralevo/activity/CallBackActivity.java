/*
 * Places a callback call for a number passed in the intent. The number is checked and normalized,
 * and an optional waiting tone and call image come from the cached user info. A POST to the
 * callback endpoint then asks the server to start the call. On Android M and later the request
 * waits until overlay permission is granted, resuming in onActivityResult. PhoneReceiver gets the
 * display data and icallState, and its listener is registered after the server reply, so
 * phone-state changes then stop the tone, relabel the button or close the screen; onDestroy
 * releases the player and tears the receiver down.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.broadcast.PhoneReceiver;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.CallBackCache;
import com.bralevo.data.cache.MatchNumberCall;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.BackgroundHelper;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ContactUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.LogHelper;
import com.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class CallBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callee number after normalization in onCreate; this form is shown, sent to the server and
     * cached on success.
     */
    private String mCallee;
    public final static String KEY_PHONENUMBER = "phone_un";
    /**
     * Null when no callback tone is configured, so every use checks for null first.
     */
    public MediaPlayer mediaPlayer;
    private String contactName;
    private String imageURL;
    private Button btnEndContent;
    TextView mTvStatus;
    /**
     * Reacts to phone-state changes relayed by PhoneReceiver; onActivityResult also calls onIdle
     * directly to close the screen.
     */
    private PhoneReceiver.ICALLState icallState = new PhoneReceiver.ICALLState() {

        @Override
        public void onRinging() {
            // The waiting tone stops as soon as the callback rings; reset also drops one still
            // being prepared, which would otherwise start after the ring.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        }

        @Override
        public void onOffHook() {
            // Once the line goes off-hook the server message is cleared and the button is
            // relabeled for ending the call.
            mTvStatus.setText("");
            btnEndContent.setText("结束通话");
        }

        @Override
        public void onIdle() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback);
        mCallee = getIntent().getStringExtra(KEY_PHONENUMBER);
        // Checked on the raw extra, before separators are removed, so spaces or dashes count
        // toward the seven-character minimum.
        if (TextUtils.isEmpty(mCallee) || mCallee.length() < 7) {
            ToastUtil.show("号码不正确。");
            finish();
            return;
        }
        String mp3 = UserDataCache.getSingle().getUserInfo().app.callback_tones;
        LogHelper.INSTANCE.i("data===", "===mp3===" + mp3);
        if (!TextUtils.isEmpty(mp3)) {
            mediaPlayer = new MediaPlayer();
            try {
                // Prepared in the background, so a remote URL does not block onCreate; the tone
                // starts once buffered. Any failure is only logged and the call proceeds without it.
                mediaPlayer.setDataSource(mp3);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Short local numbers get the cached area code in front; this length test also runs on the
        // raw string, e.g. "123-4567" (8 chars) gets the prefix and loses the dash below.
        if (mCallee.length() == 8 || mCallee.length() == 7) {
            String areaCode = AppCache.getSingle().getAreaCode();
            mCallee = areaCode + mCallee;
        }
        // Strips the +86 country prefix; for "+86 138-0000-0000" the leftover space and dashes go
        // in the next step, leaving "13800000000".
        if (mCallee.startsWith("+86")) {
            mCallee = mCallee.substring(3);
        }
        // Keeps only the digits and other dialable text; '#' is kept as its percent-encoded form
        // %23 rather than removed.
        mCallee = mCallee.replace(" ", "").replace("(", "").replace(")", "").replace("-", "").replace("#", "%23");
        // 获取联系人名称与来电图片
        contactName = ContactUtil.getContactNameByNumber(mCallee);
        ((TextView) findView(R.id.name)).setText(contactName);
        ((TextView) findView(R.id.call_phonenum)).setText(mCallee);
        imageURL = UserDataCache.getSingle().getUserInfo().app.callimg;
        if (!TextUtils.isEmpty(imageURL)) {
            ImageView imageView = findView(R.id.adpng);
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
        btnEndContent = findView(R.id.buttonClose);
        BackgroundHelper.getSingle().setbg(btnEndContent, R.drawable.fanhui, R.drawable.fanhui_active);
        btnEndContent.setOnClickListener(this);
        // Before M the call starts at once; from M on, a missing overlay grant defers the call to
        // onActivityResult under request code 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canDrawOverlays = Settings.canDrawOverlays(context);
            if (!canDrawOverlays) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 10);
                ToastHelper.INSTANCE.shortToast(context, "通话需要开启悬浮窗权限");
            } else {
                PhoneReceiver.getInstance().initData(this, icallState, contactName, mCallee, imageURL);
                doCall();
            }
        } else {
            PhoneReceiver.getInstance().initData(this, icallState, contactName, mCallee, imageURL);
            doCall();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonClose) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop is only called while playing, but release runs whenever a player exists, even one
        // that never finished preparing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        PhoneReceiver.getInstance().destory();
    }

    /**
     * Sends the account, password and normalized number; the reply decides whether this screen
     * waits for the call or dials a matched number directly.
     */
    protected void doCall() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("callnum", mCallee);

        HttpRequest.getSingle().post("apisc/callback", map, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                // Success records which number was requested and when in CallBackCache, then still
                // falls through to show the server's message and start listening.
                if (result.errcode == 0) {
                    CallBackCache.getSingle().setPhone(mCallee);
                    CallBackCache.getSingle().setTime(System.currentTimeMillis());
                } else if (result.errcode == 10007 || result.errcode == 10010) {
                    String matchNumber = MatchNumberCall.getSingle().getMatchNumber(mCallee);
                    if (!TextUtils.isEmpty(matchNumber)) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + matchNumber)));
                        finish();
                        return;
                    }
                }
                mTvStatus = (TextView) findViewById(R.id.textViewStatus);
                mTvStatus.setText(result.errmsg);
                PhoneReceiver.getInstance().setCallErrMsg(result.errmsg);
                // 注册来电状态监听
                PhoneReceiver.getInstance().reisterListener();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay-permission request from onCreate uses code 10; the grant is re-read
        // from Settings rather than taken from resultCode.
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检测系统弹窗权限是否被允许
                boolean canDrawOverlays = Settings.canDrawOverlays(this);
                if (!canDrawOverlays) {//若不允许弹出系统弹窗，则取消注册的广播
                    // Without the permission the receiver is torn down and onIdle closes the
                    // screen, so no call request is sent.
                    PhoneReceiver.getInstance().destory();
                    icallState.onIdle();
                    ToastHelper.INSTANCE.shortToast(context, "SYSTEM_ALERT_WINDOW permission not granted...");
                } else {
                    PhoneReceiver.getInstance().initData(this, icallState, contactName, mCallee, imageURL);
                    doCall();
                }
            }
        }
    }
}
