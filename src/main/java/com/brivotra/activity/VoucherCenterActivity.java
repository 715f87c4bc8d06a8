package com.brivotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.brivotra.adapter.OnLineRechargeAdapter;
import com.brivotra.bean.GetPayBean;
import com.brivotra.bean.GoToPayBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值中心: the user picks a number (typed, or from the contacts), one of the recharge amounts the
 * server offers and a payment channel; the server makes the order and the payment app pays it.
 */
public class VoucherCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int REQUEST_CONTACT = 1;

    private EditText numberInput;
    private RadioGroup payType;
    private OnLineRechargeAdapter adapter;
    private final List<GetPayBean> payList = new ArrayList<>();
    private GetPayBean selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_center);
        setMidTitle("充值中心");
        addBackListener();
        numberInput = findView(R.id.voucher_number);
        // Defaults to the user's own account number.
        numberInput.setText(UserDataCache.getSingle().getAccount());
        payType = findView(R.id.voucher_pay_type);
        RecyclerView grid = findView(R.id.voucher_grid);
        // Three amount tiles per row.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new OnLineRechargeAdapter(payList);
        grid.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Single choice: every item is unchecked before the tapped one is checked, so at
                // most one shows as picked.
                for (GetPayBean bean : payList) {
                    bean.setChecked(false);
                }
                selected = payList.get(position);
                selected.setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.voucher_contacts).setOnClickListener(this);
        findViewById(R.id.voucher_pay).setOnClickListener(this);
        requestPayList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voucher_contacts) {
            // The picked number comes back in the extra "number".
            startActivityForResult(new Intent(context, ChoiceContactsActivity.class), REQUEST_CONTACT);
        } else if (v.getId() == R.id.voucher_pay) {
            String number = numberInput.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                ToastUtil.show("请输入充值号码");
                return;
            }
            if (selected == null) {
                ToastUtil.show("请选择充值金额");
                return;
            }
            // Any other checked button, or none, means WeChat Pay.
            boolean alipay = payType.getCheckedRadioButtonId() == R.id.voucher_alipay;
            requestPay(number, selected.id, alipay ? "alipay" : "wxpay");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the typed number as it is.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK && data != null) {
            numberInput.setText(data.getStringExtra("number"));
        }
    }

    //充值列表配置
    private void requestPayList() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        // The cached account and password go with every request to these endpoints.
        params.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("apisc/productlist", params, GetPayBean.class, new HttpCallBackListener<List<GetPayBean>>() {
            @Override
            public void onBack(HttpResult<List<GetPayBean>> result) {
                if (result.errcode == 0) {
                    payList.clear();
                    payList.addAll(result.data);
                    // The first amount is chosen until the user picks another.
                    if (!payList.isEmpty()) {
                        selected = payList.get(0);
                        selected.setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    //下单，然后交给支付宝或微信支付
    private void requestPay(String number, String payId, final String channel) {
        // Dismissed in the callback on every result.
        showProgressDialog("下单中...");
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("number", number);
        params.put("pay_id", payId);
        params.put("paytype", channel);
        HttpRequest.getSingle().post("apisc/moneyPay", params, GoToPayBean.class, new HttpCallBackListener<GoToPayBean>() {
            @Override
            public void onBack(HttpResult<GoToPayBean> result) {
                cancelProgressDialog();
                if (result.errcode == 0) {
                    // channel is final, so the callback opens the payment app the order was made
                    // for.
                    if ("alipay".equals(channel)) {
                        payByAlipay(result.data.pay_data);
                    } else {
                        payByWeChat(result.data);
                    }
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    /**
     * orderInfo is the order string from the server, passed to Alipay unchanged.
     */
    private void payByAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true lets Alipay show its loading UI; the result map carries resultStatus.
                final Map<String, String> payResult = new PayTask(VoucherCenterActivity.this).payV2(orderInfo, true);
                // The toast and cache refresh run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // resultStatus 9000 is a completed payment.
                        if ("9000".equals(payResult.get("resultStatus"))) {
                            ToastUtil.show("充值成功");
                            UserDataCache.getSingle().refreshData(VoucherCenterActivity.this);
                        } else {
                            // Any other status, a cancel included, shows 支付失败.
                            ToastUtil.show("支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    private void payByWeChat(GoToPayBean order) {
        // Uses the app id returned with the order.
        IWXAPI api = WXAPIFactory.createWXAPI(context, order.APPID, true);
        // registerApp comes before sendReq so WeChat accepts the app id.
        api.registerApp(order.APPID);
        // Without WeChat installed no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("无法跳转到微信，请检查您是否安装了微信！");
            return;
        }
        PayReq req = new PayReq();
        req.appId = order.APPID;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepay_id;
        req.packageValue = order.packagevalue;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        // sendReq only hands over to WeChat; this screen gets no payment result from it.
        api.sendReq(req);
    }
}
