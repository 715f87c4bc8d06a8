/*
 * Runs a scratch-card lottery for the cached account. On start it loads the lottery description.
 * The start button gets a listener only if that reply allows it; otherwise, when the server flags
 * the draw as VIP-only and the user isn't VIP, a dialog offers to open VIP. Each draw resets the
 * card, posts to apisc/lottery, writes the reply message onto the card and keeps the remaining
 * draw count. Lifting a finger off the card then shows "try again" or "next". A successful VIP
 * purchase marks the cached user as VIP and enables the start button. The title button opens the
 * draw history in a WebView behind an MD5-signed URL.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ScratchTextView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.braratra.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

//免费抽奖
public class LotteryActivity extends BaseActivity {

    private ScratchTextView lotteryView;
    private LinearLayout tryll;
    private Button next;
    private Button btn_back;
    private Button btn_open;
    private Button tryagain;
    private Button vip_gold;
    private TextView textLottery;
    private Context context;
    public static boolean first = false;
    public static boolean meiri = false;
    private String todayMeiriTime;
    private String beforeMeiTime;
    /**
     * Remaining draws from the last successful draw. It is reset to 0 before each draw, so a
     * failed draw or unreadable reply leaves 0 and the card shows "next".
     */
    private int leftnum = 0;
    private LayoutInflater inflater;

    private View startLottery;
    private ImageView iv_choujiang_body;

    private String password;
    private String phone_num;

    private Dialog mConnectServerDialog;
    private String money;
    private String confirm;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lottery);
        context = this;
        addBackListener();
        setMidTitle("免费抽奖");
        setRightButton("抽奖记录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The signature is the MD5 of "account,appId,managerKey". Example: account 123 and
                // app id 7 give md5("123,7,<key>") and the URL
                // <host>/sync/mylotterylogs/aid/7/account/123/sign/<md5>.
                String account = UserDataCache.getSingle().getAccount();
                String str = String.format("%s,%s,%s", account, AppInfoUtil.getInstance()
                        .getAppId(), AppInfoUtil.getInstance().getMain_manager_key());
                String sign = EncryptionUtil.md5Encode(str);
                String cmd = AppInfoUtil.getInstance().getHostUrl() + "/sync/mylotterylogs/aid/"
                        + AppInfoUtil.getInstance().getAppId() + "/account/" + account + "/sign/"
                        + sign;
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "抽奖记录");
                intent.putExtra("url", cmd);
                startActivity(intent);
            }
        });
        init();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        lotteryView = findViewById(R.id.rubbler);
        // 初始化刮刮卡
        lotteryView.initScratchCard(Color.GRAY, 30, 1);

        inflater = LayoutInflater.from(context);
        tryll = findViewById(R.id.ll);
        tryagain = findViewById(R.id.tryagain);
        next = findViewById(R.id.next);
        startLottery = findViewById(R.id.startLottery);

        textLottery = findViewById(R.id.lotterydesc);

        // Account and password are read once here. Every later draw and the try-again button reuse
        // them.
        phone_num = UserDataCache.getSingle().getAccount();
        password = UserDataCache.getSingle().getPassword();
        // Until this reply arrives and passes the VIP check, the start button has no listener and
        // taps on it do nothing.
        loadLottery(phone_num);

    }

    /**
     * "next" leaves the screen. "tryagain" needs a network, then resets the card and draws again
     * with the values read in init.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            onBackPressed();
        } else if (id == R.id.tryagain) {
            if (NetworkInfoUtil.isAvailable()) {
                lotteryView.initScratchCard(Color.GRAY, 30, 1);
                lottery(phone_num, password);
            } else {
                ToastUtil.show(getString(R.string.wrongnet));
            }
        }

    }

    // 加载抽奖信息
    private void loadLottery(String username) {
        Map formParam = new HashMap();
        formParam.put("username", username);
        HttpRequest.getSingle().post("apisc/loadlottery", formParam, HashMap.class, new HttpCallBackListener<HashMap>() {

            @Override
            public void onBack(HttpResult<HashMap> result) {
                if (result.errcode == 0) {
                    HashMap map = result.data;
                    textLottery.setText(String.valueOf(map.get("lotterydesc")));
                    // Comparing through String.valueOf matches both a numeric 1 and the string
                    // "1". A missing key becomes "null" and does not match.
                    if ("1".equals(String.valueOf(map.get("openvip")))) {
                        if(!"1".equals(UserDataCache.getSingle().getUserInfo().vip1)){
                            showBackDialog(true, "需要开通VIP才能抽奖。");
                            return;
                        }
                    }
                    registerLotteryClick(username);
                } else {
                    ToastUtil.show(result.errmsg);
                }

            }
        });
    }

    private void registerLotteryClick(final String username) {
        startLottery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lotteryView.initScratchCard(Color.GRAY, 30, 1);
                lottery(username, password);
            }
        });
    }

    // 抽奖
    private void lottery(String username, String password) {
        // Cleared first so an error reply can't leave an old count behind.
        leftnum = 0;
        showProgressDialog("抽奖中...");
        Map formParam = new HashMap();
        formParam.put("username", username);
        formParam.put("password", password);
        HttpRequest.getSingle().post("apisc/lottery", formParam, HashMap.class, new HttpCallBackListener<HashMap>() {

            @Override
            public void onBack(HttpResult<HashMap> result) {
                cancelProgressDialog();

                // Installed on every reply, failures included, and replaces any earlier listener.
                // Returning false lets the card keep handling the touch for scratching.
                lotteryView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            tryll.setVisibility(View.VISIBLE);
                            // Example: leftnum 2 shows "try again" and hides "next"; leftnum 0
                            // does the opposite.
                            if (leftnum > 0) {
                                next.setVisibility(View.GONE);
                                tryagain.setVisibility(View.VISIBLE);
                            } else {
                                next.setVisibility(View.VISIBLE);
                                tryagain.setVisibility(View.GONE);
                            }

                        }
                        return false;
                    }
                });

                if (result.errcode == 0) {
                    // On success the start button is hidden and errmsg becomes the text hidden
                    // under the scratch cover.
                    startLottery.setVisibility(View.GONE);
                    lotteryView.setText(result.errmsg);
                    try {
                        HashMap map = result.data;
                        // The cast throws if "leftnum" is missing or not an Integer. The catch
                        // shows the error and leftnum stays 0.
                        leftnum = (Integer) map.get("leftnum");
                    } catch (Exception e) {
                        ToastUtil.show("返回数据异常 " + e.getMessage());
                    }
                } else if (result.errcode == 2026){
                    // errcode 2026 leads to the VIP-offer dialog; any other failure shows errmsg
                    // in a dialog without the open button.
                    showBackDialog(true, "需要开通VIP才能抽奖。");

                } else {
                    showBackDialog(false, result.errmsg);
                }

            }
        });
    }

    /**
     * With vipLevel true, an "开通" button posts the VIP purchase. With false that button is hidden
     * and the cancel button is relabelled "确定". Either way, the cancel button leaves the screen
     * via onBackPressed before dismissing.
     */
    private void showBackDialog(boolean vipLevel, String errmsg) {
        try {
            final Dialog dialog = new Dialog(context, R.style.SimpleDialog);
            View view = inflater.inflate(R.layout.dialog_show_delete_chat, null);
            dialog.setContentView(view);

            TextView title = view.findViewById(R.id.dialog_view_title);
            title.setText("温馨提示");
            TextView message = view.findViewById(R.id.text);
            message.setText(errmsg);

            // btn节点
            btn_back = view.findViewById(R.id.dialog_button_cancel);
            btn_back.setText("取消");
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    dialog.dismiss();
                }
            });
            // btn_open是确定按钮
            btn_open = view.findViewById(R.id.dialog_button_ok);

            if (!vipLevel) {
                btn_open.setVisibility(View.GONE);
                btn_back.setText("确定");
            }else{
                btn_open.setText("开通");
                btn_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog("开通中...");
                        Map formParam = new HashMap();
                        formParam.put("username", UserDataCache.getSingle().getAccount());
                        formParam.put("password", UserDataCache.getSingle().getPassword());
                        formParam.put("type", "1");
                        // Posts the cached account, password and type "1". The dialog is dismissed
                        // right after sending, before the reply arrives.
                        HttpRequest.getSingle().post("apisc/openVip", formParam, String.class, new HttpCallBackListener() {

                            @Override
                            public void onBack(HttpResult result) {
                                cancelProgressDialog();
                                if (result.errcode == 0) {
                                    // Updates the cached user in place, so later VIP checks pass
                                    // without refetching user info.
                                    UserDataCache.getSingle().getUserInfo().vip1 = "1";
                                    ToastUtil.show("开通VIP会员成功, 可以抽奖了。");
                                    // Uses the account captured in init, the same one loadLottery
                                    // used.
                                    registerLotteryClick(phone_num);
                                } else {
                                    ToastUtil.show(result.errmsg);
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });
            }
            dialog.setCancelable(true);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
