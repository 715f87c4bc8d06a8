package com.bralevo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * VIP专区: shows whether the user is a VIP member and opens or cancels the membership.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {

    private TextView statusText;
    private View openButton;
    private View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        setMidTitle("VIP专区");
        addBackListener();
        statusText = findView(R.id.vip_status);
        openButton = findViewById(R.id.vip_open);
        closeButton = findViewById(R.id.vip_close);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        showStatus();
    }

    private void showStatus() {
        UserLoginBean userInfo = UserDataCache.getSingle().getUserInfo();
        // Only the exact string "1" counts as VIP; null or any other value shows the offer.
        boolean vip = "1".equals(userInfo.vip1);
        // The price appears exactly as stored, e.g. a vip1NeedMoney of "30" reads ¥30.
        statusText.setText(vip ? "您已是VIP会员" : "您还不是VIP会员，开通需 ¥" + userInfo.vip1NeedMoney);
        openButton.setVisibility(vip ? View.GONE : View.VISIBLE);
        // Exactly one of the two buttons is visible at any time.
        closeButton.setVisibility(vip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == openButton) {
            requestVip("apisc/openVip", "1");
        } else if (v == closeButton) {
            // Cancelling asks for confirmation first, while opening goes straight to the request.
            showAlertDialog("提示", "确定取消VIP会员吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestVip("apisc/closeVip", "0");
                }
            });
        }
    }

    /**
     * Opens (openVip) or cancels (closeVip) the membership; on success the cached user data takes
     * the new state ("1" VIP, "0" not).
     */
    private void requestVip(String path, final String vipState) {
        showProgressDialog("提交中...");
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        // "type" is "1" for both opening and cancelling; only the path tells them apart.
        params.put("type", "1");
        HttpRequest.getSingle().post(path, params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                cancelProgressDialog();
                // errmsg is shown on success and on failure alike.
                ToastUtil.show(result.errmsg);
                if (result.errcode == 0) {
                    // The cached user info is updated in place instead of being fetched again, and
                    // showStatus reads it back.
                    UserDataCache.getSingle().getUserInfo().vip1 = vipState;
                    showStatus();
                }
            }
        });
    }
}
