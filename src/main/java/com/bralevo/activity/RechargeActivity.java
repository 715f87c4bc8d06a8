/*
 * Lets a user top up an account with a prepaid card. The pay button's listener reads the phone
 * number, card number and card password, checks that each is filled in and of the right length,
 * and then calls recharge, which posts the three values to the payment endpoint. The reply takes
 * one of three paths. On success it either offers an immediate login or just closes the screen,
 * depending on an extcode field. On errcode 2 it shows the message and passes the result to
 * LoginActivity.doCheckCode. Any other code only shows the message.
 */
package com.bralevo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity {

    private EditText _phoneNumber;
    private EditText _cardNumber;
    private EditText _cardPassword;
    private Button btPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycard_activity);
        setMidTitle(getString(R.string.login_fast_recharge));

        init();
        addBackListener();

    }

    public void init() {
        _phoneNumber = (EditText) findViewById(R.id.card_phone);
        _cardNumber = (EditText) findViewById(R.id.card_number);
        _cardPassword = (EditText) findViewById(R.id.card_password);
        // All three fields use the numeric input class so the keyboard offers digits, but the
        // checks below test only length, not content.
        _phoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        _cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        _cardPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        btPay = (Button) findViewById(R.id.bt_card_pay);
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed before checking, so input made only of spaces counts as
                // empty. phoneNumber is final because the response callback later reuses it as the
                // login account.
                final String phoneNumber = _phoneNumber.getText().toString().trim();
                String cardNumber = _cardNumber.getText().toString().trim();
                String cardPassword = _cardPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(cardPassword)) {
                    ToastUtil.show("请先填写手机号码、充值卡卡号、充值卡密码。");
                    return;
                }
                // The phone number must be exactly 11 or 12 characters, so a 10-digit entry stops
                // here before any request is sent.
                if (phoneNumber.length() != 11 && phoneNumber.length() != 12) {
                    ToastUtil.show("请输入正确的手机号码。");
                    return;
                }
                // Card number and card password share the same inclusive range of 4 to 20
                // characters, so "123" or a 21-character value is rejected.
                if (cardNumber.length() < 4 || cardNumber.length() > 20) {
                    ToastUtil.show("请输入正确的卡号。");
                    return;
                }
                if (cardPassword.length() < 4 || cardPassword.length() > 20) {
                    ToastUtil.show("请输入正确的卡号密码。");
                    return;
                }

                recharge(phoneNumber, cardNumber, cardPassword);
            }
        });

    }

    private void recharge(final String phoneNumber, String cardNumber, final String cardPassword) {
        // When the network check fails the request is skipped entirely, so no callback or dialog
        // follows.
        if (!NetworkInfoUtil.isAvailable()) {
            ToastUtil.show("网络不可用，请检查网络。");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phoneNumber);
        params.put("cardname", cardNumber);
        params.put("cardpass", cardPassword);
        HttpRequest.getSingle().post("apisc/payment", params, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> result) {
                if (result.errcode == 0) {
                    // String.valueOf turns a missing extcode into "null" instead of throwing,
                    // which falls into the plain success branch. Only the exact string "1" offers
                    // login.
                    String extcode = String.valueOf(result.data.get("extcode"));
                    if ("1".equals(extcode)) {
                        showAlertDialog("温馨提示:", "恭喜您充值成功，是否直接登入", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Login uses the phone number as the account and the password held
                                // in UserDataCache, going through the static
                                // LoginActivity.loginActivity field, and then closes this screen.
                                LoginActivity.loginActivity.doLogin(context, phoneNumber, UserDataCache.getSingle().getPassword());
                                finish();
                            }
                        });
                    } else {
                        ToastUtil.show("充值成功");
                        finish();
                    }
                } else if (result.errcode == 2) {
                    ToastUtil.show(result.errmsg);
                    // doCheckCode receives the whole result together with this context and the
                    // phone number.
                    LoginActivity.doCheckCode(result, context, phoneNumber);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
