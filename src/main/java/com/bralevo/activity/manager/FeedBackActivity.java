/*
 * Sends the text typed in the feedback box to "apisc/feedback", together with the cached account
 * and password. Submit first checks that a network is available, then that the text is not empty,
 * and shows a hint toast when either check fails. When the reply comes the progress dialog is
 * closed; errcode 0 replaces the message with success text and finishes the screen, and the
 * message is shown as a toast in both cases.
 */
package com.bralevo.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private Button submitbutton;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freebacklayout);
        setMidTitle(getString(R.string.idea_feedback));
        addBackListener();
        submitbutton = (Button) findViewById(R.id.submit);
        editText = (EditText) findViewById(R.id.et_feedmsg);
        submitbutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            if (NetworkInfoUtil.isAvailable()) {
                // Compares with "", so text made only of spaces is sent.
                if (!"".equals(editText.getText().toString())) {
                    feedBack(editText.getText().toString());
                } else {
                    ToastUtil.show("请将问题与意见反馈补充完整");
                }
            } else {
                ToastUtil.show("请先检查网络在重试");
            }
        }
    }

    private void feedBack(String msg) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("username", UserDataCache.getSingle().getAccount());
        parameters.put("password", UserDataCache.getSingle().getPassword());
        parameters.put("content", msg);
        // Shown just before the post; the callback cancels it whatever the result.
        showProgressDialog("正在提交问题反馈......");

        HttpRequest.getSingle().post("apisc/feedback", parameters, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                cancelProgressDialog();
                if (result.errcode == 0) {
                    result.errmsg = "问题反馈提交成功";
                    // The toast below still runs after finish(), showing the success text.
                    finish();
                }
                ToastUtil.show(result.errmsg);
            }
        });
    }
}
