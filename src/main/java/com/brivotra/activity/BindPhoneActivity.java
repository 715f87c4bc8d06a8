package com.brivotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.custom.CountDownTimerUtils;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.LoginActivity;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.main.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened by the WeChat login when no phone number is bound to the WeChat account (extra
 * "open_id"): the user proves a phone number by SMS code, which binds it to the open id and logs
 * in with it.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private String openId;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setMidTitle("绑定手机号");
        addBackListener();
        // Null when the extra is missing; it then goes into the request as is.
        openId = getIntent().getStringExtra("open_id");
        phoneInput = findView(R.id.bind_phone);
        codeInput = findView(R.id.bind_code);
        getCode = findView(R.id.bind_get_code);
        getCode.setOnClickListener(this);
        findViewById(R.id.bind_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        // Checked before either button. Only the length is checked, so any 11 or more characters
        // pass.
        if (phone.length() < 11) {
            ToastUtil.show("请输入一个正确的手机号码");
            return;
        }
        if (v == getCode) {
            // Starts on the tap, before the server answers: 60000 ms with a tick every 1000 ms.
            new CountDownTimerUtils(getCode, 60000, 1000).start();
            requestGetVerification(phone);
        } else if (v.getId() == R.id.bind_submit) {
            if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtil.show("请输入验证码");
                return;
            }
            requestBindLogin(phone, codeInput.getText().toString().trim());
        }
    }

    // 获取验证码
    private void requestGetVerification(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        HttpRequest.getSingle().post("need6/getVerification", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                // The server's message is shown whether or not the code was sent.
                ToastUtil.show(result.errmsg);
            }
        });
    }

    // 验证码登录，同时绑定微信 open_id
    private void requestBindLogin(final String phone, String code) {
        showProgressDialog("绑定中...");
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("head_portrait", "");
        params.put("code", code);
        params.put("open_id", openId);
        // The same fixed password is saved to the cache below; later requests send the cached
        // account and password.
        params.put("password", "1");
        HttpRequest.getSingle().post("need6/UserLogin", params, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> result) {
                // Dismissed before either branch, so it closes on success and on error.
                cancelProgressDialog();
                if (result.errcode == 0) {
                    UserDataCache.getSingle().setUserInfo(result.data, result.text);
                    UserDataCache.getSingle().setAccount(phone);
                    UserDataCache.getSingle().setPassword("1");
                    // When the login screen is still open, it finishes the login flow; otherwise
                    // this goes straight to the main screen.
                    if (LoginActivity.loginActivity != null) {
                        LoginActivity.loginActivity.newLogin(phone);
                    } else {
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    // Closed on success only; on an error the user stays to try again.
                    finish();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
