/*
 * Runs a login screen with two paths: a phone number plus an SMS code, or a WeChat authorization
 * request. Both are allowed only after the agreement checkbox is ticked. The code button starts a
 * 60-second countdown and asks the server for a code. The login button checks the input and posts
 * to need6/UserLogin. requestUserWxLogin posts a WeChat authorization code. Each successful login
 * fills UserDataCache, does SIP login and contact upload when contacts permission is granted, and
 * uploads the push token. It then calls newLogin, which fetches the app config, saves it to
 * preferences and opens MainActivity.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.custom.CountDownTimerUtils;
import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.bralevo.JmApp;
import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.service.T9Service;
import com.bralevo.util.Utility;
import com.main.activity.MainActivity;
import com.brivotra.activity.BindPhoneActivity;
import com.brivotra.bean.UserWxLoginBean;
import com.bralavik.bean.LoginBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.PermissionsHelper;

import java.util.HashMap;
import java.util.Map;

//登录界面
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputPhone;
    private EditText inputCode;

    private Button loginBtn;
    private Button wechatLogin;
    private TextView getCode;

    /**
     * Time in milliseconds of the last counted back press. Starting at 0 makes the first press
     * always fall in the "show toast" branch.
     */
    private long exitTime = 0;
    private SpannableString spannableString;//超链接文字
    private TextView textPolicy; // 隐私政策超链接
    private CheckBox mCheckBox;
    private IWXAPI mIWXAPI;
    /**
     * Filled from a successful WeChat login response and sent with requestUserLogin. It stays
     * empty until a WeChat login has succeeded in this instance.
     */
    private String head_portrait = "";

    /**
     * Reassigned on every onCreate, so it points at the most recently created instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static LoginActivity loginActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity = this;
        // The phone, code and get-code views are looked up with IDs from
        // com.dalvorix.lanxuntong.R, while the other views use com.bralevo.R.
        inputPhone = findView(com.dalvorix.lanxuntong.R.id.input_phone);
        loginBtn = findView(R.id.login_btn);
        wechatLogin = findView(R.id.wechat_login);
        loginBtn.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);

        // Creates mIWXAPI here so that wxLogin, reachable only from a click, always has an
        // instance.
        registToWX();


        inputCode = findView(com.dalvorix.lanxuntong.R.id.input_code);
        getCode = findView(com.dalvorix.lanxuntong.R.id.get_code);


        getCode.setOnClickListener(this);

        //用户隐私协议

        mCheckBox = findView(R.id.login_checkbox);
        // Only the first tick persists "userAgreement" and starts SDK init. Later ticks see the
        // flag already true and do nothing. Unticking never clears it.
        mCheckBox.setOnCheckedChangeListener((box, checked) -> {
            if (checked && !PreferenceUtils.getPrefBoolean(context, "userAgreement", false)) {
                PreferenceUtils.setPrefBoolean(context, "userAgreement", true);
                JmApp.getApplication().startInitSDK();
            }
        });
        textPolicy = findView(R.id.login_text_policy);
        // The spans use fixed character ranges (8–12 and 13–17) of the layout text. Rewording that
        // text means moving the offsets, and setSpan throws if the text is shorter than 17
        // characters.
        spannableString = new SpannableString(textPolicy.getText().toString());
        // Example: with package id 5 this gives "<api domain>wap/rule/aid/5/type/login". The
        // private-policy link below differs only in its last segment.
        String weburl = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/" + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/login";
        spannableString.setSpan(new URLSpan(weburl), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String weburl_private = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/" + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/private";
        spannableString.setSpan(new URLSpan(weburl_private), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textPolicy.setText(spannableString);
        // Without LinkMovementMethod the URLSpans are drawn but taps on them do nothing.
        textPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }


    //退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of a back press counts; auto-repeat events fall through to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Double press to exit. A press at t=10000 shows the toast and stores 10000. A press
            // at 11500 (gap 1500 ≤ 2000) finishes and ends the process. A press at 12500 (gap
            // 2500) only shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consumes the event, so the default back behaviour never runs for counted presses.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

        // The three checks are separate ifs, but the identity comparisons mean at most one matches
        // a given view.
        if (view == getCode) {
            // 获取手机验证码
            if (TextUtils.isEmpty(inputPhone.getText())) {
                Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The countdown starts before the request is sent and runs whatever the server
                // answers. Only emptiness of the phone field is checked here, not its length.
                new CountDownTimerUtils(getCode, 60000, 1000).start();
                requestGetVerification(inputPhone.getText().toString());
            }
        }

        if (view == loginBtn) {

            // Order of checks: agreement, network, code, phone. The first failing check shows its
            // toast and stops.
            if (!mCheckBox.isChecked()) {
                ToastUtil.show("您需要阅读并同意用户协议。");
                return;
            }

            if (!NetworkInfoUtil.isAvailable()) {
                ToastUtil.show("世界上最遥远的距离就是没有网络");
                return;
            }
            //验证码
            if (TextUtils.isEmpty(inputCode.getText())) {
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            //验证手机号
            if (TextUtils.isEmpty(inputPhone.getText().toString()) || inputPhone.length() < 11) {
                ToastUtil.show("请输入一个正确的手机号码");
                return;
            }

            // 登录
            Utility.hideKeyboard(this, inputPhone);
            String account = inputPhone.getText().toString().trim();
            // The third argument is sent as open_id.
            requestUserLogin(account, inputCode.getText().toString(), "1");

        }
        if (view == wechatLogin) {
            if (!mCheckBox.isChecked()) {
                ToastUtil.show("您需要阅读并同意用户协议。");
                return;
            }
            wxLogin();
        }

    }

    //登录-----------------------------------------------------------------------------------------------
    public void doLogin(final Activity activity, final String account, final String password) {
        // Username/password login through apisc/loginStep1 with mode "0". The callback casts
        // activity to BaseActivity to close its progress dialog, so callers must pass a
        // BaseActivity. errcode 0 caches the user and continues to newLogin. errcode 2 forwards to
        // the validation screen. Anything else only shows errmsg.
        Map<String, String> formParams = new HashMap<>();
        formParams.put("username", account);
        formParams.put("password", password);
        formParams.put("mode", "0");
        HttpRequest.getSingle().post("apisc/loginStep1", formParams, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {

            @Override
            public void onBack(HttpResult<UserLoginBean> result) {
                ((BaseActivity) activity).cancelProgressDialog();
                if (result.errcode == 0) {
                    UserLoginBean vo = result.data;
                    UserDataCache.getSingle().setUserInfo(vo, result.text);
                    UserDataCache.getSingle().setAccount(account);
                    UserDataCache.getSingle().setPassword(password);
                    // SIP login and contact upload depend on contacts permission. The push token
                    // upload and newLogin run either way.
                    if (PermissionsHelper.INSTANCE.getContactsPermission(activity)) {
                        LinphoneHelper.init(context);
                        T9Service.getInstance().uploadContact();
                        LinphoneHelper.loginLinphone(activity, account, UserDataCache.getSingle().getPassword(), vo.siphost, vo.sipport);
                    }
                    ModuleManager.getInstance().getPush().uploadPushToken();
                    LoginActivity.this.newLogin(account);
                } else if (result.errcode == 2) {
                    ToastUtil.show(result.errmsg);
                    doCheckCode(result, activity, account);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    /**
     * Parses the raw response text as a JSON map and forwards its "type" and "setp" values, the
     * account and errmsg to ValidateActivity. String.valueOf turns a missing key into the text
     * "null" rather than a null extra.
     */
    public static void doCheckCode(HttpResult result, Activity activity, String account) {
        Map<String, String> kv = JSON.parseObject(result.text, HashMap.class);
        String type = String.valueOf(kv.get("type"));
        String setp = String.valueOf(kv.get("setp"));
        Intent intent = new Intent(activity, ValidateActivity.class);
        intent.putExtra("number", account);
        intent.putExtra("type", type);
        intent.putExtra("setp", setp);
        intent.putExtra("prompt", result.errmsg);
        activity.startActivity(intent);
    }

    //获取配置，成功后进入主界面
    public void newLogin(String username) {

        // Nothing happens unless UserDataCache already holds an account. Every login path sets one
        // before calling here.
        if (UserDataCache.getSingle().getAccount() != null) {

            Map<String, Object> map = new HashMap();
            map.put("n_username", username);
            map.put("n_imei", GlobalData.getInstance().deviceData.getUniqueSign());

            // Sends the username and the device unique sign to the getconfig endpoint. The first
            // two arguments are read from the string resources diy4 and diy5.
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "https://shop.example/api/getconfig", map, this,
                    LoginBean.class, new INetListenner() {

                        @Override
                        public void onResult(IBaseModel iBaseModel) {
                            if (iBaseModel instanceof HttpResultNew) {
                                HttpResultNew result = (HttpResultNew) iBaseModel;
                                // Only result.what 1 is handled; any other value is ignored.
                                switch (result.what) {
                                    case 1:
                                        // errcode 200 with data stores token, led and the JSON of
                                        // app_config in preferences, then opens MainActivity and
                                        // finishes this screen. errcode 200 with null data does
                                        // nothing at all. Any other errcode shows the message.
                                        if (result.getErrcode() == 200) {
                                            if (result.getData() != null) {
                                                LoginBean loginBean = (LoginBean) result.getData();
                                                PreferenceUtils.setPrefString(context, "token", loginBean.getToken());
                                                PreferenceUtils.setPrefString(context, "led", loginBean.getApp_config().getLed());
                                                PreferenceUtils.setPrefString(context, "userInfo", new Gson().toJson(loginBean.getApp_config()));
                                                startActivity(new Intent(context, MainActivity.class));
                                                LoginActivity.this.finish();
                                            }
                                        } else {
                                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();

                                        }
                                        break;
                                }
                            }
                        }
                    }, 1, true);
        }
    }

    //注册到微信
    private void registToWX() {
        // The same resource app id is used to create the API and to register it.
        mIWXAPI = WXAPIFactory.createWXAPI(context, getString(R.string.wx_appid), true);
        mIWXAPI.registerApp(getString(R.string.wx_appid));
    }

    //微信登录
    public void wxLogin() {

        //  创建一个SendAuth.Req()的对象
        try {
            // Records the request kind in preferences under "weChatType" before the request is
            // sent.
            PreferenceUtils.setPrefString(context, "weChatType", "login");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";

            mIWXAPI.sendReq(req);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //微信登录后返回
    public void requestUserWxLogin(String code) {
        // Sends the cached account and password together with the WeChat authorization code.
        Map formParams = new HashMap<>();
        formParams.put("username", UserDataCache.getSingle().getAccount());
        formParams.put("password", UserDataCache.getSingle().getPassword());
        formParams.put("code", code);
        HttpRequest.getSingle().post("need6/userwxlogin", formParams, Object.class, new HttpCallBackListener<Object>() {

            @Override
            public void onBack(HttpResult<Object> result) {
                // data arrives untyped, so its string form is parsed by Gson into UserLoginBean.
                if (result.errcode == 0) {
                    //登录
                    UserLoginBean vo = new Gson().fromJson(result.data.toString(), UserLoginBean.class);

                    // Kept so a later code login through requestUserLogin sends this avatar value.
                    head_portrait = vo.head_portrait;
                    UserDataCache.getSingle().setUserInfo(vo, result.text);
                    UserDataCache.getSingle().setAccount(vo.username);
                    // Stores "1" as the password, the same fixed value requestUserLogin sends.
                    UserDataCache.getSingle().setPassword("1");

                    if (PermissionsHelper.INSTANCE.getContactsPermission(context)) {
                        //登录亮云，上传通讯录
                        LinphoneHelper.init(context);
                        T9Service.getInstance().uploadContact();
                        LinphoneHelper.loginLinphone(context, vo.username, UserDataCache.getSingle().getPassword(), vo.siphost, vo.sipport);
                    }
                    //上传设备信息，主要是推送token
                    ModuleManager.getInstance().getPush().uploadPushToken();
                    newLogin(vo.username);
                } else if (result.errcode == 8093) {
                    //没有找到绑定该微信的手机号码，重定向至绑定手机号码界面
                    UserWxLoginBean vo = new Gson().fromJson(result.data.toString(), UserWxLoginBean.class);
                    Log.i("data===", "===11===" + vo.getOpen_id());
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    intent.putExtra("open_id", vo.getOpen_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the username and the device unique sign to the ntsreg endpoint. A what-1 reply is
     * matched but nothing is done with it.
     */
    public void ntsreg(String username) {

        Map<String, Object> map = new HashMap();
        map.put("username", username);
        map.put("imei", GlobalData.getInstance().deviceData.getUniqueSign());

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "https://shop.example/api/ntsreg", map, context,
                String.class, new INetListenner() {

                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iBaseModel;
                            switch (result.what) {
                                case 1:

                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    // 获取验证码
    private void requestGetVerification(String phone) {
        // The server's errmsg is toasted whatever the outcome, so success and failure messages
        // both come from the server.
        Map formParams = new HashMap<>();
        formParams.put("username", phone);
        HttpRequest.getSingle().post("need6/getVerification", formParams, String.class, new HttpCallBackListener<String>() {

            @Override
            public void onBack(HttpResult<String> result) {
                Toast.makeText(context, result.errmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 验证码登录
    private void requestUserLogin(String username, String code, String open_id) {

        // Sends head_portrait (empty unless a WeChat login set it), the code, open_id and the
        // fixed password "1". Success mirrors the WeChat path. errcode 2 opens ValidateActivity
        // through doCheckCode, and other codes show errmsg.
        Map formParams = new HashMap<>();
        formParams.put("username", username);
        formParams.put("head_portrait", head_portrait);
        formParams.put("code", code);
        formParams.put("open_id", open_id);
        formParams.put("password", "1");
        HttpRequest.getSingle().post("need6/UserLogin", formParams, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {

            @Override
            public void onBack(HttpResult<UserLoginBean> result) {
                if (result.errcode == 0) {
                    //登录
                    UserLoginBean vo = result.data;
                    UserDataCache.getSingle().setUserInfo(vo, result.text);
                    // Caches the account exactly as typed, not a value from the reply.
                    UserDataCache.getSingle().setAccount(username);
                    UserDataCache.getSingle().setPassword("1");

                    if (PermissionsHelper.INSTANCE.getContactsPermission(context)) {
                        //登录亮云，上传通讯录
                        LinphoneHelper.init(context);
                        T9Service.getInstance().uploadContact();
                        LinphoneHelper.loginLinphone(context, username, UserDataCache.getSingle().getPassword(), vo.siphost, vo.sipport);
                    }
                    //上传设备信息，主要是推送token
                    ModuleManager.getInstance().getPush().uploadPushToken();

                    newLogin(username);
                } else if (result.errcode == 2) {
                    ToastUtil.show(result.errmsg);
                    doCheckCode(result, context, username);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

}
