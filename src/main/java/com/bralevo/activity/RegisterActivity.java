/*
 * Registers an account from a single phone number. The button checks that the trimmed input is 11
 * or 12 characters long, then registerAccount posts it as username to the quick-registration
 * endpoint. On errcode 0 a dialog offers an immediate login with that number and the password from
 * UserDataCache. Errcode 2 shows the message and passes the result to LoginActivity.doCheckCode.
 * Other codes only show the message.
 */
package com.bralevo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        setMidTitle("快速注册");
        addBackListener();

        initview();
    }

    private void initview() {
        final EditText registName = (EditText) findViewById(R.id.regist_editname);
        View bt_regist = findViewById(R.id.bt_regist);

        bt_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = registName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入注册号码。");
                    return;
                }
                // No numeric input type is set on this field, so any characters pass as long as
                // the length is 11 or 12.
                if (name.length() != 11 && name.length() != 12) {
                    ToastUtil.show("请输入正确的手机号码。");
                    return;
                }

                registerAccount(name);
            }
        });

    }


    private void registerAccount(final String regName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", regName);
        // The listener is the raw HttpCallBackListener type, so result.data is untyped; only
        // errcode and errmsg are read.
        HttpRequest.getSingle().post("apisc/quickreg", params, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                if (result.errcode == 0) {
                    showAlertDialog("温馨提示:", "恭喜你注册成功，是否直接登入", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Login happens only after the confirm button is tapped, and the
                            // activity closes right after the call.
                            LoginActivity.loginActivity.doLogin(context, regName, UserDataCache.getSingle().getPassword());
                            finish();
                        }
                    });
                } else if (result.errcode == 2) {
                    ToastUtil.show(result.errmsg);
                    LoginActivity.doCheckCode(result, context, regName);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
