/*
 * Runs the shop-owner upgrade screen, where a user picks a membership level and pays for it
 * through Alipay or WeChat. On creation it binds the views, sends every click to one handler,
 * registers the app with the WeChat SDK and fetches the list of levels into dataList. Choosing a
 * level in the bottom dialog fills in the rights and price texts and stores the level's id in
 * getId. The pay button sends that id to the Alipay or WeChat order endpoint, depending on
 * payType. An Alipay order string is run by PayTask on a worker thread, and its result is posted
 * back to the handler for a toast; WeChat order fields are turned into a PayReq sent through
 * msgApi.
 */
package com.brivotra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.alipay.sdk.app.PayTask;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyListView;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.brivotra.bean.GetMemListBean;
import com.brivotra.bean.MemAlipayBean;
import com.brivotra.bean.MemWxPayBean;
import com.brivotra.bean.WxPayInfoBean;
import com.bralavik.utils.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves all six clickable views; each view is told apart by reference comparison.
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_layout;
    private TextView center_text;
    private RelativeLayout grade_layout;
    private TextView grade_text;
    private TextView upgrade_equity;
    private TextView upgrade_money;
    private Button upgrade_btn;
    private RelativeLayout alipayLayout;
    private ImageView alipayImage;
    private RelativeLayout wechatLayout;
    private ImageView wechatImage;
    private TextView upgrade_rules;

    /**
     * Created and registered in initData, so requestWeChatPay only works after onCreate has run.
     */
    private IWXAPI msgApi;

    /**
     * Filled only by a successful level-list response, so tapping the level row does nothing
     * before that response arrives or after it fails.
     */
    private List<GetMemListBean> dataList = new ArrayList<>();

    /**
     * Starts as "alipay", so Alipay shows as checked at first; the click handlers only ever set
     * "alipay" or "wechat".
     */
    private String payType = "alipay";

    /**
     * A new dialog is built on every tap of the level row; it is kept in a field so the item and
     * cancel listeners can dismiss it.
     */
    private CustomDialog gradeChoiceDialog;

    /**
     * Stays empty until a level is chosen in the dialog, which blocks the pay button; once set it
     * is sent to the server as pay_id.
     */
    private String getId = "";

    /**
     * Message code that links the Alipay worker thread to the handler below.
     */
    private static final int SDK_PAY_FLAG = 100;

    /**
     * Built during field setup on the main thread with the no-argument constructor, so it uses the
     * main looper and its toasts run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = null;
                    try {
                        // msg.obj is the map returned by payV2; any exception while reading it is
                        // only printed, and no toast is shown.
                        payResult = new PayResult((Map<String, String>) msg.obj);

                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fgt_upgrade);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        back_layout = findView(com.dalvorix.lanxuntong.R.id.back_layout);
        back_layout.setVisibility(View.VISIBLE);
        center_text = findView(com.dalvorix.lanxuntong.R.id.center_text);
        grade_layout = findView(R.id.grade_layout);
        grade_text = findView(R.id.grade_text);
        upgrade_equity = findView(R.id.upgrade_equity);
        upgrade_money = findView(R.id.upgrade_money);
        upgrade_btn = findView(com.dalvorix.lanxuntong.R.id.upgrade_btn);
        alipayLayout = findView(com.dalvorix.lanxuntong.R.id.alipay_layout);
        alipayImage = findView(com.dalvorix.lanxuntong.R.id.alipay_image);
        wechatLayout = findView(com.dalvorix.lanxuntong.R.id.wechat_layout);
        wechatImage = findView(com.dalvorix.lanxuntong.R.id.wechat_image);
        upgrade_rules = findView(R.id.upgrade_rules);
    }


    private void setListener() {
        back_layout.setOnClickListener(this);
        grade_layout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        upgrade_btn.setOnClickListener(this);
        upgrade_rules.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs, but a click matches at most one of them because the
        // views are distinct objects.
        if (v == back_layout) {
            finish();
        }
        if (v == grade_layout) {
            if (dataList != null && dataList.size() > 0) {
                gradeChoiceDialog(dataList);
            }
        }
        if (v == alipayLayout) {
            payType = "alipay";
            setCheckedImage(payType);
        }
        if (v == wechatLayout) {
            payType = "wechat";
            setCheckedImage(payType);
        }
        if (v == upgrade_btn) {
            // With the default payType, an empty getId is the only check here that can stop the
            // payment.
            if (TextUtils.isEmpty(getId)) {
                Toast.makeText(context, "请选择等级", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(payType)) {
                Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("alipay".equals(payType)) {
                requestMemAlipay(getId);
            } else if ("wechat".equals(payType)) {
                requestMemWxPay(getId);
            }
        }
        if (v == upgrade_rules) {
            // The rules page address is the base URL followed by "ruledes/appid/" and the app id
            // string; it opens in WebViewActivity with a title extra.
            String appId = getString(R.string.diy4);
            String url = "https://tk.shop.example/taoshop/";
            String final_url = url + "ruledes" + "/appid/" + appId;

            Intent intent = new Intent(UpgradeActivity.this.context, WebViewActivity.class);
            intent.putExtra("title", "升级规则");
            intent.putExtra("url", final_url);
            startActivity(intent);
        }
    }

    private void initData() {
        center_text.setText("升级店主");

        // 将该app注册到微信
        msgApi = WXAPIFactory.createWXAPI(context, getString(R.string.wx_appid), true);
        // Registration has to happen before any PayReq is sent through msgApi.
        msgApi.registerApp(getString(R.string.wx_appid));
        // Syncs the check images with the default payment type.
        setCheckedImage(payType);

        // 初始化升级界面的数据
        requestGetMemList();
    }

    // 设置选中
    private void setCheckedImage(String payType) {
        // Any value other than "alipay" marks WeChat as selected.
        if ("alipay".equals(payType)) {
            alipayImage.setBackgroundResource(R.mipmap.upgrade_checked_image);
            wechatImage.setBackgroundResource(R.mipmap.upgrade_checked_image_normal);
        } else {
            alipayImage.setBackgroundResource(R.mipmap.upgrade_checked_image_normal);
            wechatImage.setBackgroundResource(R.mipmap.upgrade_checked_image);
        }
    }

    // 获取升级等级的列表
    private void requestGetMemList() {
        String appId = getString(R.string.diy4);
        String token = getString(R.string.diy5);
        String url = "https://tk.shop.example/api/";
        String final_url = url + "getmemlist";

        HashMap<String, Object> params = new HashMap<>();
        // The reply is parsed as GetMemListBean; the list is replaced only when what is 1 and
        // errcode is 200. Any other errcode shows the server message, and any other what value is
        // ignored with no message.
        HttpUtils.post(appId, token, final_url, params, this, GetMemListBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {
                    HttpResultNew temp = (HttpResultNew) result;
                    if (temp.what == 1) {
                        if (temp.getErrcode() == 200) {
                            // Clearing first keeps the list from holding duplicates if the request
                            // runs again.
                            dataList.clear();
                            dataList.addAll((List<GetMemListBean>) temp.getData());
                        } else {
                            String msg = temp.getMsg();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, 1, true);
    }

    private void gradeChoiceDialog(final List<GetMemListBean> list) {
        gradeChoiceDialog = new CustomDialog(context, R.layout.dialog_grade_choice);
        gradeChoiceDialog.setGravity(Gravity.BOTTOM);
        gradeChoiceDialog.show();
        MyListView gradeChoiceListView = gradeChoiceDialog.getView(R.id.grade_choice_list_view);
        // 添加数据
        CommonAdapter adapter = new CommonAdapter<GetMemListBean>(context, list, R.layout.item_grade_choice_list_view, true) {
            @Override
            public void convert(ViewHolder helper, GetMemListBean item, int position) {
                super.convert(helper, item, position);
                helper.setText(R.id.grade_choice_list_view_text, item.getTitle());
            }

            @Override
            public void convert(ViewHolder helper, GetMemListBean item) {
            }
        };
        gradeChoiceListView.setAdapter(adapter);
        gradeChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows. For example, a member_balance
                // of "99" gives "￥99" on the price line and "确定支付 ￥99元" on the button.
                grade_text.setText(list.get(position).getTitle());
                upgrade_equity.setText(list.get(position).getIncome_msg());
                upgrade_money.setText("￥" + list.get(position).getMember_balance());
                upgrade_btn.setText("确定支付 ￥" + list.get(position).getMember_balance() + "元");
                // Stores the chosen level id, which the pay button needs before it will send a
                // request.
                getId = list.get(position).getId();
                gradeChoiceDialog.dismiss();
            }
        });
        // 取消
        gradeChoiceDialog.setOnItemClickListener(R.id.grade_choice_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeChoiceDialog.dismiss();
            }
        });
    }

    // 去支付宝支付
    private void requestMemAlipay(String getId) {
        String appId = getString(R.string.diy4);
        String token = getString(R.string.diy5);
        String url = "https://tk.shop.example/api/";
        String final_url = url + "memalipay";

        HashMap<String, Object> params = new HashMap<>();
        // The chosen level id is the only parameter of the Alipay order request.
        params.put("pay_id", getId);

        HttpUtils.post(appId, token, final_url, params, this, MemAlipayBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {
                    HttpResultNew temp = (HttpResultNew) result;
                    if (temp.what == 1) {
                        if (temp.getErrcode() == 200) {
                            final MemAlipayBean memAlipayBean = (MemAlipayBean) temp.getData();
                            // An empty order string ends the flow with no message to the user.
                            if (!TextUtils.isEmpty(memAlipayBean.getAlipaystr())) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // payV2 blocks until the Alipay flow ends, which is why it
                                        // runs on a separate thread rather than on the UI thread.
                                        Map<String, String> result = new PayTask(UpgradeActivity.this.context).payV2(memAlipayBean.getAlipaystr(), true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The result goes back through the handler because the
                                        // toast has to be shown on the main thread.
                                        handler.sendMessage(msg);
                                    }
                                };
                                // A new thread is started for each successful order response.
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        } else {
                            String msg =temp.getMsg();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, 1, true);
    }


    // 去微信支付
    private void requestMemWxPay(String getId) {
        String appId = getString(R.string.diy4);
        String token = getString(R.string.diy5);
        String url = "https://tk.shop.example/api/";
        String final_url = url + "memwxpay";

        HashMap<String, Object> params = new HashMap<>();
        // Same pay_id parameter as the Alipay request, sent to the WeChat order endpoint instead.
        params.put("pay_id", getId);

        HttpUtils.post(appId, token, final_url, params, this, MemWxPayBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {
                    HttpResultNew temp = (HttpResultNew) result;
                    if (temp.what == 1) {
                        if (temp.getErrcode() == 200) {
                            // Only the nested wxpayinfo object is used; if it is null, nothing is
                            // launched and no message is shown.
                            MemWxPayBean wxPayBean = (MemWxPayBean) temp.getData();
                            WxPayInfoBean wxPayInfoBean = wxPayBean.getWxpayinfo();
                            if (wxPayInfoBean != null) {
                                requestWeChatPay(wxPayInfoBean);
                            }
                        } else {
                            String msg =temp.getMsg();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, 1, true);
    }

    // 调起微信支付
    public boolean requestWeChatPay(WxPayInfoBean wxPayInfoBean) {
        // Copies the server-signed order fields into a PayReq. The package value is the fixed
        // "Sign=WXPay", and the numeric timestamp becomes a string by concatenation. The value
        // returned is sendReq's own result.
        PayReq wxPayReq = new PayReq();
        // 应用ID
        wxPayReq.appId = wxPayInfoBean.getAppid();
        // 商户号
        wxPayReq.partnerId = wxPayInfoBean.getPartnerid();
        // 预支付交易会话ID
        wxPayReq.prepayId = wxPayInfoBean.getPrepayid();
        // 扩展字段
        wxPayReq.packageValue = "Sign=WXPay";
        // 随机字符串
        wxPayReq.nonceStr = wxPayInfoBean.getNoncestr();
        // 时间戳
        wxPayReq.timeStamp = "" + wxPayInfoBean.getTimestamp();
        // 签名
        wxPayReq.sign = wxPayInfoBean.getSign();
        // 调起微信支付
        return msgApi.sendReq(wxPayReq);
    }

}
