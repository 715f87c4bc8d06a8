/*
 * Redeems a coupon code that is either typed in or scanned from a QR code. A typed code goes
 * straight to useCoupon. A scan result comes back through onActivityResult, is accepted only with
 * a "code:" prefix, and needs confirmation in a dialog. useCoupon posts the cached Mz account, Mz
 * password and the code to "apisc/couponconsume", then shows the outcome in a non-cancelable
 * alert.
 */
package com.bralevo.activity.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费优惠券
 */
public class ConsumptionCouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lets onActivityResult recognise the reply from the scanner started below.
     */
    private static final int USECOUPON_REQUESTCODE = 0x0001;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_conpon);
        addBackListener();
        setMidTitle("消费优惠券");

        editText = (EditText) findViewById(R.id.couponId);
        findViewById(R.id.toConsumption).setOnClickListener(this);
        findViewById(R.id.toQrcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toConsumption:
                String id = editText.getText().toString();
                // Only an empty field is rejected; spaces count as a code.
                if (TextUtils.isEmpty(id)) {
                    ToastUtil.show("优惠码不能为空");
                    return;
                }
                useCoupon(id);
                break;
            case R.id.toQrcode:
                Intent intent = new Intent(context, CaptureActivity.class);
                startActivityForResult(intent, USECOUPON_REQUESTCODE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled scans and replies to other request codes are ignored.
        if (requestCode == USECOUPON_REQUESTCODE && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result_string");
            if (!TextUtils.isEmpty(result) && result.startsWith("code:")) {
                // replace removes every "code:" in the text, not only the prefix: "code:AB12"
                // gives "AB12", and "code:Xcode:Y" gives "XY".
                final String couponCode = result.replace("code:", "");
                showAlertDialog("提示", "是否确定消费此优惠券？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        useCoupon(couponCode);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void useCoupon(String id) {
        showProgressDialog("跟服务器通信中...");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("mzname", UserDataCache.getSingle().getMzAccount());
        parameters.put("mzpass", UserDataCache.getSingle().getMzPassword());
        parameters.put("code", id);
        HttpRequest.getSingle().post("apisc/couponconsume", parameters, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                cancelProgressDialog();
                // On success the server message is replaced with fixed text; on failure the
                // server's own errmsg is shown.
                if (result.errcode == 0) {
                    result.errmsg = "消费成功";
                }
                showAlertDialogNoCancel("提示", result.errmsg, "确定", null);
            }
        });
    }
}
