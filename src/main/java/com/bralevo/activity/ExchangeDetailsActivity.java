/*
 * Shows one exchangeable item and lets the user exchange it. The item id arrives as the "item_id"
 * intent extra and is sent to "need3/itemdetail". The reply fills the image, title, price,
 * remaining count and HTML description, and is kept in itemDetailBean. The confirm button reads
 * that saved bean to open a prompt dialog. The prompt either posts "need3/exchange" at once or
 * first opens an input dialog for a delivery address and recipient name, depending on the item's
 * need_address flag.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.custom.CustomDialog;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.data.bean.ItemDetailBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ExchangeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView exchange_details_image;                   // 商品图片
    private TextView exchange_details_title,                    // 商品名字
                    exchange_details_price,                     // 所需金币或者余额
                    exchange_details_number;                    // 剩余数量
    private WebView webView;                                    // 介绍
    private TextView exchange_details_confirm;                  // 兑换按钮

    /**
     * Each dialog is built anew every time it opens. The field holds the latest one so its own
     * button listeners can dismiss it.
     */
    private CustomDialog promptDialog,inputDialog;              // 检测兑换和填写物流

    /**
     * Filled from the intent in initData and reused by every requestExchange call from the
     * dialogs. It is null if the extra was not supplied.
     */
    private String itemId = "";                                 // 商品ID

    /**
     * Stays null until a detail reply succeeds with data, so confirm taps before then do nothing.
     */
    private ItemDetailBean itemDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before the listener is attached and before the detail request
        // starts, because the reply writes straight into them.
        setContentView(R.layout.activity_exchange_details);
        initView();
        setListener();
        initData();
    }

    private void initView(){
        addBackListener();
        exchange_details_image = findView(R.id.exchange_details_image);
        exchange_details_title = findView(R.id.exchange_details_title);
        exchange_details_price = findView(R.id.exchange_details_price);
        exchange_details_number = findView(R.id.exchange_details_number);
        webView = findView(R.id.exchange_details_web);
        exchange_details_confirm = findView(R.id.exchange_details_confirm);
    }

    private void setListener(){
        exchange_details_confirm.setOnClickListener(this);
    }

    private void initData(){
        setMidTitle("兑换详情");
        itemId = getIntent().getStringExtra("item_id");
        // The id goes into the request map as it is, so a missing extra is sent as null.
        requestItemDetail(itemId);
    }

    private void initWeb(String content) {
        // The HTML string is loaded directly with no base URL, so any relative links in it have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);// 这种写法可以正确解码
        // 获取webview的设置，10 webview的基本设置和其他浏览器的设置一样
        WebSettings webSettings = webView.getSettings();
        // 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Webview最重要的方法就是设置WebViewClient, WebChromeClient，
        // WebViewClient方法用来监听各种事件,如果不需要自己的窗口打开页面，不需要重写WebViewClient方法
        // 设置默认的编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 允许网页中的js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 定义缓存的模式，不使用缓存，每次都从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 2 设置不用系统浏览器打开，直接显示在当前Webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //return true代表app自己处理，不用系统处理，false 代表webview处理，系统进行处理
                //app自己处理的时候当前必须重新loadurl，false的时候，系统会自动加载url
                view.loadUrl(url);
                return true;
            }

        });
        // 3 不新建Activity，webView 对Activity 进行托管
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only defers to the default behaviour, so no progress is shown.
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 商品详情
     */
    public void requestItemDetail(String item_id){
        // The request sends the cached account and password along with the item id.
        showProgressDialog("正在加载...");
        Map<String,String> map = new HashMap<String,String>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("item_id", item_id);
        HttpRequest.getSingle().post("need3/itemdetail", map, ItemDetailBean.class, new HttpCallBackListener<ItemDetailBean>() {
            @Override
            public void onBack(HttpResult<ItemDetailBean> result) {
                // The progress dialog is dismissed before the destroyed check, so it closes even
                // when the reply arrives after the screen has gone.
                cancelProgressDialog();
                // The screen was left before the reply: Glide refuses to load into a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                // errcode 0 means success. Any other code shows the server's errmsg and leaves the
                // views as they were.
                if (result.errcode == 0) {
                    itemDetailBean = result.data;
                    if(itemDetailBean != null){
                        Glide.with(ExchangeDetailsActivity.this).load(itemDetailBean.img).into(exchange_details_image);
                        exchange_details_title.setText(itemDetailBean.name);
                        // Mode "0" prices the item in balance and "1" in coins (needpoint). Any
                        // other mode leaves the price view's text unchanged.
                        if("0".equals(itemDetailBean.mode)){
                            exchange_details_price.setText("余额："+itemDetailBean.balance);
                        }else if("1".equals(itemDetailBean.mode)){
                            exchange_details_price.setText("金币："+itemDetailBean.needpoint);
                        }
                        exchange_details_number.setText("剩余数量："+itemDetailBean.number);
                        // Without content the WebView is never set up, so it stays blank.
                        if(itemDetailBean.content != null){
                            initWeb(itemDetailBean.content);
                        }
                    }
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    /**
     * 兑换
     */
    public void requestExchange(String item_id,String address,String name){
        // Success and failure both toast the server's errmsg. The screen is not reloaded, so the
        // remaining count stays as first shown.
        showProgressDialog("正在加载...");
        Map<String,String> map = new HashMap<String,String>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("item_id", item_id);
        map.put("address", address);
        map.put("name", name);
        HttpRequest.getSingle().post("need3/exchange", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                cancelProgressDialog();
                if (result.errcode == 0) {
                    ToastUtil.show(result.errmsg);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exchange_details_confirm:
                // The bean is checked so a tap before the details load does nothing.
                if(itemDetailBean != null){
                    String message;
                    if("0".equals(itemDetailBean.mode)){
                        message = "你即将花费"+itemDetailBean.balance+"余额兑换该产品？";
                    }else if("1".equals(itemDetailBean.mode)){
                        message = "你即将花费"+itemDetailBean.needpoint+"金币兑换该产品？";
                    }else{
                        // An unknown mode still opens the prompt, just with an empty message.
                        message = "";
                    }
                    promptDialog(message,itemDetailBean.need_address);
                }
                break;
        }
    }

    // 提示
    private void promptDialog(String message,final String need_address){
        // A new prompt is built on every confirm tap.
        promptDialog = new CustomDialog(context, R.layout.dialog_prompt);
        promptDialog.setGravity(Gravity.CENTER);
        promptDialog.show();
        promptDialog.setText(R.id.prompt_msg,message);
        promptDialog.setOnItemClickListener(R.id.prompt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setOnItemClickListener(R.id.prompt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                // need_address "0" exchanges at once with an empty address and name. Any other
                // value, null included, asks for the address first.
                if("0".equals(need_address)){
                    requestExchange(itemId,"","");
                }else{
                    inputDialog();
                }
            }
        });
    }

    // 输入
    private void inputDialog(){
        inputDialog = new CustomDialog(context, R.layout.dialog_input);
        inputDialog.setGravity(Gravity.CENTER);
        inputDialog.show();
        inputDialog.setOnItemClickListener(R.id.input_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        inputDialog.setOnItemClickListener(R.id.input_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is checked before the name. The dialog stays open and shows a toast
                // until both fields are non-empty.
                if(TextUtils.isEmpty(inputDialog.getText(R.id.input_address))){
                    ToastUtil.show("请输入收货地址");
                    return;
                }
                if(TextUtils.isEmpty(inputDialog.getText(R.id.input_name))){
                    ToastUtil.show("请输入收货人姓名");
                    return;
                }
                inputDialog.dismiss();
                // The address and name are read back from the dialog's fields and sent with the
                // stored itemId.
                requestExchange(itemId,inputDialog.getText(R.id.input_address),inputDialog.getText(R.id.input_name));
            }
        });
    }
}
