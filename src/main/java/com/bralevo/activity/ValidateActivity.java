package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.custom.CountDownTimerUtils;

import com.bralevo.R;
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
 * Second login step, opened by LoginActivity.doCheckCode when the server answers errcode 2: the
 * user enters the code the server sent for the number and the step it named ("type", "setp").
 */
public class ValidateActivity extends BaseActivity implements View.OnClickListener {

    private String number;
    private String type;
    private String setp;

    private EditText codeInput;
    private TextView resend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);
        setMidTitle("身份验证");
        addBackListener();
        // These three extras are sent unchanged with every request from this screen.
        number = getIntent().getStringExtra("number");
        type = getIntent().getStringExtra("type");
        setp = getIntent().getStringExtra("setp");

        TextView prompt = findView(R.id.validate_prompt);
        prompt.setText(getIntent().getStringExtra("prompt"));
        codeInput = findView(R.id.validate_code);
        resend = findView(R.id.validate_resend);
        resend.setOnClickListener(this);
        findViewById(R.id.validate_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == resend) {
            // The timer starts before the request goes out, so it runs whether or not the resend
            // succeeds.
            new CountDownTimerUtils(resend, 60000, 1000).start();
            requestReloadCode();
        } else if (v.getId() == R.id.validate_submit) {
            // Only the raw text is checked, so a code made only of spaces passes here and is sent
            // as an empty string after trim.
            if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtil.show("请输入验证码");
                return;
            }
            requestLoginStep2(codeInput.getText().toString().trim());
        }
    }

    //重新获取验证码
    private void requestReloadCode() {
        Map<String, String> params = new HashMap<>();
        params.put("username", number);
        // A resend repeats the password cached at the first step, with the same type and step.
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("type", type);
        params.put("setp", setp);
        HttpRequest.getSingle().post("apisc/reloadcodebylogin", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                ToastUtil.show(result.errmsg);
            }
        });
    }

    //快捷登录第二步
    private void requestLoginStep2(String code) {
        showProgressDialog("验证中...");
        // Read once here so the password stored on success is the same one this request sent.
        final String password = UserDataCache.getSingle().getPassword();
        Map<String, String> params = new HashMap<>();
        params.put("username", number);
        params.put("password", password);
        params.put("code", code);
        params.put("type", type);
        params.put("setp", setp);
        params.put("mode", "0");
        HttpRequest.getSingle().post("apisc/loginStep2", params, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> result) {
                // Dismissed before any branch, so the dialog closes on every reply.
                cancelProgressDialog();
                if (result.errcode == 0) {
                    // User info, account and password are all cached before either next screen is
                    // opened.
                    UserDataCache.getSingle().setUserInfo(result.data, result.text);
                    UserDataCache.getSingle().setAccount(number);
                    UserDataCache.getSingle().setPassword(password);
                    // The login screen fetches the app config and opens the main screen; without
                    // it (a check raised from inside the app) the main screen opens directly.
                    if (LoginActivity.loginActivity != null) {
                        LoginActivity.loginActivity.newLogin(number);
                    } else {
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    finish();
                } else if (result.errcode == 2) {
                    // A further step: the next screen takes over with the new type and step.
                    ToastUtil.show(result.errmsg);
                    LoginActivity.doCheckCode(result, context, number);
                    // Finishing here keeps this screen, with its old type and step, out of the
                    // back stack.
                    finish();
                } else {
                    // Any other errcode keeps the screen open so the code can be entered again.
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
