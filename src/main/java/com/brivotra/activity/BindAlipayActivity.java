/*
 * Lets the user link an Alipay account by requesting a verification code for an entered phone
 * number and then posting the real name, Alipay account and code to the bind endpoint. The code
 * request stores the tag id the server returns in getTagId, and the bind request sends that stored
 * value, so a code request must succeed before a submit carries a non-empty tag id. Both requests
 * show the server message in a toast. A bind answered with errcode 200 closes the screen.
 */
package com.brivotra.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.custom.CountDownTimerUtils;
import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.BaseApplication;
import com.brivotra.bean.GetVerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView centerText;
    private EditText userName;
    private EditText alipayAcct;
    private EditText phoneNumber;
    private EditText inputCode;
    private TextView getCode;
    private Button submitBtn;

    /**
     * Tag id from the last successful code response. It stays the empty string until then and is
     * overwritten by each later success.
     */
    private String getTagId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        // initView must run first, because setListener and initData both dereference the views it
        // assigns.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        backLayout = findView(com.dalvorix.lanxuntong.R.id.back_layout);
        backLayout.setVisibility(View.VISIBLE);
        centerText = findView(com.dalvorix.lanxuntong.R.id.center_text);
        userName = findView(com.dalvorix.lanxuntong.R.id.user_name);
        alipayAcct = findView(com.dalvorix.lanxuntong.R.id.alipay_acct);
        phoneNumber = findView(R.id.phone_number);
        inputCode = findView(com.dalvorix.lanxuntong.R.id.input_code);
        getCode = findView(com.dalvorix.lanxuntong.R.id.get_code);
        submitBtn = findView(R.id.submit_btn);
    }

    private void setListener() {
        backLayout.setOnClickListener(this);
        getCode.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // These are separate ifs, not else-ifs, but each compares the clicked view by identity
        // against a different stored view, so only one branch matches a click.
        if (view == backLayout) {
            finish();
        }
        if (view == getCode) {
            // Only emptiness is checked, and the number is sent exactly as typed.
            if (TextUtils.isEmpty(phoneNumber.getText())) {
                Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The 60000 ms countdown with 1000 ms ticks is attached to the get-code view and
            // starts before the request is sent. Nothing in the response handler stops it, so it
            // runs even when the request fails.
            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(getCode, 60000, 1000);
            countDownTimerUtils.start();
            requestGetVerifyCode(phoneNumber.getText().toString());
        }
        if (view == submitBtn) {
            // Fields are checked in the order name, account, code, and the first empty one shows
            // its toast and stops the submit. The phone number field is not part of the bind
            // request.
            if (TextUtils.isEmpty(userName.getText())) {
                Toast.makeText(context, "请输入支付宝认证的真实姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(alipayAcct.getText())) {
                Toast.makeText(context, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(inputCode.getText())) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // getTagId is passed as it stands, so it is the empty string if no code request has
            // succeeded yet.
            requestBindAlipay(userName.getText().toString(), alipayAcct.getText().toString(), inputCode.getText().toString(), getTagId);
        }
    }

    private void initData() {
        centerText.setText("绑定支付宝");
    }

    private void requestGetVerifyCode(String mobile) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        // The purpose is fixed to bindalipay for every code request made from this screen.
        map.put("purpose", "bindalipay");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "https://shop.example/api/getverifycode", map,
                this, GetVerifyCodeBean.class,
                new INetListenner() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            // Only a result whose what field equals 1 is handled; any other value
                            // is ignored.
                            switch (result.what) {
                                case 1:
                                    // The tag id is kept only when errcode is 200 and the data is
                                    // non-null, but the toast is shown for every result with what
                                    // 1, whether it succeeded or not.
                                    if (result.getErrcode() == 200) {
                                        GetVerifyCodeBean bean = (GetVerifyCodeBean) result.getData();
                                        if (bean != null) {
                                            getTagId = bean.getTagid();
                                        }
                                    }
                                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    private void requestBindAlipay(String name, String alipay_acct, String code, String tagid) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("alipay_acct", alipay_acct);
        map.put("code", code);
        map.put("tagid", tagid);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "https://shop.example/api/bindalipay", map,
                this, String.class,
                new INetListenner() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            switch (result.what) {
                                case 1:
                                    // The server message is shown first, and the screen finishes
                                    // only on errcode 200, so a failed bind leaves the form filled
                                    // in for another try.
                                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                    if (result.getErrcode() == 200) {
                                        finish();
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

}
