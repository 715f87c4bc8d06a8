/*
 * Shows the detail screen for one product and handles what the user can do from it. On creation it
 * reads the item id from the launching intent, posts it to the detail endpoint, and fills the
 * banner, the text fields and the recommendation grid from the parsed CommodityBean. That response
 * also sets the item type, the confirm message and the buy flag, which the click handlers read
 * later. A coupon or buy tap either sends the exchange request at once or first asks in a confirm
 * dialog. A share tap fetches a share message, confirms it, fetches share data and starts the
 * share screen for a result, and a successful result is then reported back to the server. Both
 * confirm dialogs report to onCancel and onAffirm, which tell them apart by which one is still
 * showing.
 */
package com.bralavik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.CreateShareActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.GetShareBean;
import com.bralevo.data.bean.ShareMsgBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralavik.bean.CommodityBean;
import com.bralavik.bean.DuihuanBean;
import com.bralavik.bean.DynamicMsgBean;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.LoginBean;
import com.bralavik.bean.PopBean;
import com.utils.CommodityImageHelper;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;
import com.braratra.activity.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnDialogCallResult so both confirm dialogs, the exchange one and the share one, call
 * back into onCancel and onAffirm on this activity.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener, OnDialogCallResult {

    private ImageView left_back, commodity_details_contact;
    private TextView center_text, commenty_title, away_buy_text;
    private MyGridView gridView;
    private CommonAdapter<ItemBean> itemsAdapter;
    private List<ItemBean> itemsList = new ArrayList<>();
    /**
     * Confirm dialog for an exchange. It is rebuilt on each tap, and onAffirm sends the exchange
     * request only while this one is showing.
     */
    private com.bralevo.activity.view.CustomDialog customDialog;
    private LinearLayout away_buy, feed_back, lookDetailsLayout, coupon_layout, goods_share;
    /**
     * Stays null until the detail response arrives, so handlers that read it before then get
     * nothing to work with.
     */
    private CommodityBean commodityBean;
    private TextView recommend_msg, taobao_price, xiaoliang, dikou, detail_coupon, detail_coupon_time, user_shuomin_tv, commodityEarnPrice, shareEarnPrice;
    /**
     * Physical screen width in pixels, taken in initView and used only to size the contact dialog.
     */
    private int screenWidth;
    private CustomDialog adDialog;
    /**
     * Set to false by a coupon or buy tap and to true by a share tap. When true, the exchange
     * response is stored but no link is opened.
     */
    private boolean isShare = false;
    /**
     * Item id from the launching intent. It is reused by the detail, exchange, share and
     * share-reward requests.
     */
    private String item_id;
    /**
     * Starts at 2 until the detail response replaces it. Only the value 1 lets a buy tap skip the
     * confirm dialog.
     */
    private int isBuy = 2;

    private MyViewPagerBanners banners;
    private List<String> bannerList = new ArrayList<>();
    private ViewFlipper flipper;
    private List<DynamicMsgBean> dynamicMsgList = new ArrayList<>();
    private int count;
    /**
     * Empty until loaded. An empty or unknown type falls to the web view branch when a link is
     * opened.
     */
    private String getItemType = "";
    /**
     * Null until the detail response sets it. While it is null, coupon and buy taps do nothing at
     * all.
     */
    private String configmsg;
    /**
     * Share confirm dialog, built inside the share-message callback. onAffirm checks whether it is
     * showing to decide to request the share data.
     */
    private com.bralevo.activity.view.CustomDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        // initView must run before initData, because initData and its response callback write into
        // center_text, away_buy_text and the grid adapter.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner auto-scrolling starts each time the screen resumes. It is paired with the
        // pushImageCycle call in onStop.
        banners.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banners.pushImageCycle();
    }

    private void initView() {
        //获得屏幕宽度
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Width in physical pixels, read from the default display's metrics.
        screenWidth = metrics.widthPixels;
        //左上角返回
        left_back = findView(R.id.left_back);
        center_text = findView(com.dalvorix.lanxuntong.R.id.center_text);
        commodity_details_contact = findView(R.id.commodity_details_contact);
        // The contact button is hidden, so contactDialog only opens if this view is made visible
        // again.
        commodity_details_contact.setVisibility(View.GONE);

        commenty_title = findView(R.id.commenty_title);//标题
        shareEarnPrice = findView(R.id.shareEarnPrice);
        commodityEarnPrice = findView(R.id.commodityEarnPrice);//赚
        recommend_msg = findView(R.id.recommend_msg);//推荐用语
        taobao_price = findView(R.id.taobao_price);//淘宝价格
        xiaoliang = findView(R.id.xiaoliang);//销量
        dikou = findView(R.id.dikou);//抵扣
        away_buy = findView(R.id.away_buy);
        feed_back = findView(R.id.commodity_detail_feed_back);//意见反馈
        goods_share = findView(R.id.commodity_detail_goods_share);//分享
        away_buy_text = findView(R.id.away_buy_text);
        lookDetailsLayout = findView(R.id.lookDetailsLayout);
        user_shuomin_tv = findView(R.id.user_shuomin_tv);
        coupon_layout = findView(R.id.commodity_detail_coupon_layout);//优惠券layout
        detail_coupon = findView(R.id.commodity_detail_coupon);
        detail_coupon_time = findView(R.id.commodity_detail_coupon_time);


        banners = findView(R.id.commodity_detail_banner);
        // Copies the banner's current params into a FrameLayout params object, then sets width and
        // height to the same screen width. On a 1080-pixel-wide screen that gives a 1080×1080
        // square banner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(banners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth();
        banners.setLayoutParams(params);
        flipper = findView(R.id.flipper);
        // Sets the flipper background's alpha to 100 out of 255, which is roughly 39 percent
        // opaque.
        flipper.getBackground().setAlpha(100);
        gridView = findView(R.id.commodity_detail_like);
        gridView.setFocusable(false);
        // Binds each ItemBean in itemsList to a grid cell. The list object is never replaced, so a
        // refill must clear it, add the new items and call notifyDataSetChanged.
        itemsAdapter = new CommonAdapter<ItemBean>(this, itemsList, R.layout.item_commodity_grid) {
            @Override
            public void convert(ViewHolder holder, ItemBean commodityBean) {
                ImageView gridCommodityImage = holder.getView(R.id.gridCommodityImage);
                // Glide is started with the activity context, which ties the image load to this
                // activity's lifecycle.
                Glide.with(CommodityDetailsActivity.this.context).load(commodityBean.getMaster_image()).into(gridCommodityImage);

                TextView gridCommodityTitle = holder.getView(R.id.gridCommodityTitle);
                gridCommodityTitle.setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(CommodityDetailsActivity.this.context, commodityBean.getTitle()));


                //商品划线价格
                TextView gridCommodityOldPrice = holder.getView(R.id.gridCommodityOldPrice);
                // The struck-through price is built as "¥" plus old_price and then decorated by
                // the helper according to the item's type.
                gridCommodityOldPrice.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(CommodityDetailsActivity.this.context, commodityBean.getItem_type(), "¥" + commodityBean.getOld_price()));

                holder.setText(R.id.gridCommoditySaleNumber, "销量" + commodityBean.getSales());
                // The "earn" label shows self_price, the same field the detail page uses for its
                // earn and share-earn labels.
                holder.setText(R.id.gridCommodityEarnPrice, "赚：¥" + commodityBean.getSelf_price());
                holder.setText(R.id.gridCommodityCouponPrice, "¥" + commodityBean.getCoupon_price());
            }
        };
        gridView.setAdapter(itemsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a recommended item opens a new instance of this same activity with that
                // item's id, stacked on top of the current one.
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    private void setListener() {
        left_back.setOnClickListener(this);
        commodity_details_contact.setOnClickListener(this);
        lookDetailsLayout.setOnClickListener(this);
        away_buy.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        goods_share.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
    }

    private void initData() {
        center_text.setText("商品详情");
        // The id is null if the launching intent did not carry the "item_id" extra, and it is then
        // sent as it is.
        item_id = getIntent().getStringExtra("item_id");
        initListData(item_id);
        // Reads the stored "userInfo" JSON. When it is empty the step is skipped and the button
        // keeps its layout text.
        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            // Gson maps the stored JSON onto AppConfigBean, whose btn_label becomes the buy
            // button's text.
            LoginBean.AppConfigBean appConfig = new Gson().fromJson(userInfo, LoginBean.AppConfigBean.class);
            away_buy_text.setText(appConfig.getBtn_label());
        }

    }

    private void initListData(String item_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", item_id);
        // The parsed data object is a CommodityBean because that class is passed as the target
        // type. The listener is called with the result, and the trailing 1 is the value later
        // compared with what.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/detailv2",
                params, this,
                CommodityBean.class, new INetListenner() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // Results of any other model type are ignored without feedback.
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            // Only what equal to 1, the value passed as the post call's
                            // next-to-last argument, is handled. Any other value falls through the
                            // switch.
                            switch (httpResultNew.what) {
                                case 1:
                                    // 200 is this client's success code. Any other code shows the
                                    // server's message as a toast, and the screen stays unfilled.
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            commodityBean = (CommodityBean) httpResultNew.getData();
                                            if (commodityBean != null) {
                                                List<String> tempList = new ArrayList<>();

                                                // The banner list is cleared first. If the response
                                                // has no images, setBannerData is not called and the
                                                // banner keeps whatever it showed before.
                                                bannerList.clear();
                                                if (commodityBean.getImages() != null && commodityBean.getImages().size() > 0) {
                                                    tempList.clear();
                                                    for (int i = 0; i < commodityBean.getImages().size(); i++) {
                                                        // Only each image's img URL is kept, in response
                                                        // order. Two images give a two-page banner.
                                                        tempList.add(commodityBean.getImages().get(i).getImg());
                                                    }
                                                    bannerList.addAll(tempList);
                                                    setBannerData(bannerList);
                                                }
                                                // These three values drive later taps. The item type
                                                // picks how links open, configmsg gates coupon and
                                                // buy taps, and is_buy chooses between a direct
                                                // exchange and a confirm dialog.
                                                getItemType = commodityBean.getItem_type();
                                                configmsg = commodityBean.getConfigmsg();
                                                isBuy = commodityBean.getIs_buy();
                                                commenty_title.setText(commodityBean.getTitle());
                                                recommend_msg.setText(commodityBean.getRecommend_msg());
                                                taobao_price.setText("¥ " + commodityBean.getOld_price());
                                                xiaoliang.setText("销量：" + commodityBean.getSales());
                                                detail_coupon.setText(commodityBean.getCoupon_price() + "元优惠券");
                                                // The coupon validity is shown as begin and end
                                                // exactly as the server sends them, joined by a
                                                // hyphen.
                                                detail_coupon_time.setText("有效期：" + commodityBean.getCoupon_begin() + "-" + commodityBean.getCoupon_end());
                                                commodityEarnPrice.setText("赚：¥" + commodityBean.getSelf_price());
                                                shareEarnPrice.setText("分享赚：¥" + commodityBean.getSelf_price());
                                                // The remark line is shown only when the server
                                                // sends non-empty text, and it is hidden otherwise.
                                                if (!TextUtils.isEmpty(commodityBean.getDetail_remark())) {
                                                    user_shuomin_tv.setVisibility(View.VISIBLE);
                                                    user_shuomin_tv.setText(commodityBean.getDetail_remark());
                                                } else {
                                                    user_shuomin_tv.setVisibility(View.GONE);
                                                }
                                                // Recommendations replace any previous list. The
                                                // adapter is notified only when the response carries
                                                // at least one item.
                                                itemsList.clear();
                                                if (commodityBean.getRecommend_list() != null && commodityBean.getRecommend_list().size() > 0) {
                                                    itemsList.addAll(commodityBean.getRecommend_list());
                                                    itemsAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, httpResultNew.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    private void setBannerData(List<String> imageUrls) {
        // The click listener is empty, so tapping a banner image does nothing.
        banners.setImageResources(imageUrls, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int i, View imageView) {

            }
        });
    }

    private void requestDynamicMsg(String item_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", item_id);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/dynamicmsg",
                params, this,
                DynamicMsgBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            switch (httpResultNew.what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            dynamicMsgList.addAll((List<DynamicMsgBean>) httpResultNew.getData());
                                            List<String> dynamicMsgs = new ArrayList<>();
                                            if (dynamicMsgList != null && dynamicMsgList.size() > 0) {
                                                flipper.setVisibility(View.VISIBLE);
                                                dynamicMsgs.clear();
                                                for (int i = 0; i < dynamicMsgList.size(); i++) {
                                                    String username = dynamicMsgList.get(i).getUsername().toString();
                                                    dynamicMsgs.add(i, "用户：" + username + "  " + times(dynamicMsgList.get(i).getCreated().toString()) + "购买了此商品");
                                                }

                                                //每条购买动态作为一页加入滚动栏
                                                count = dynamicMsgList.size();
                                                for (int i = 0; i < count; i++) {
                                                    View view = View.inflate(context, R.layout.item_flipper, null);
                                                    TextView textView = view.findViewById(R.id.tv_content);
                                                    textView.setText(dynamicMsgs.get(i).toString());
                                                    flipper.addView(view);
                                                }
                                            } else {
                                                flipper.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, httpResultNew.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    //弹出广告
    private void requestPop() {
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/pop",
                null, this,
                PopBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            switch (httpResultNew.what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            PopBean popBean = (PopBean) httpResultNew.getData();
                                            adDialog(popBean);
                                            if (!TextUtils.isEmpty(popBean.getClipboard())) {
                                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setText(popBean.getClipboard());
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    private void adDialog(PopBean popBean) {
        adDialog = new CustomDialog(context, R.layout.dialog_ad);
        adDialog.setGravity(Gravity.CENTER);
        adDialog.show();

        ImageView adImage = adDialog.getView(R.id.ad_image);
        LinearLayout adText = adDialog.getView(R.id.ad_text);
        LinearLayout adImageLayout = adDialog.getView(R.id.ad_image_layout);
        LinearLayout adRoot = adDialog.getView(R.id.ad_root);

        adDialog.setText(R.id.ad_content, popBean.getContent());
        if ("0".equals(popBean.getPop_mode())) {//文字
            adImageLayout.setVisibility(View.GONE);
            adText.setVisibility(View.VISIBLE);
            adDialog.setOnItemClickListener(R.id.ad_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adDialog.dismiss();
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(popBean.getUrl())) {
                        if ("0".equals(popBean.getUrl_mode())) {//WebView打开
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", popBean.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(popBean.getUrl_mode())) {//系统浏览器打开
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(popBean.getUrl());
                            intent.setData(uri);
                            startActivity(intent);
                        } else if ("2".equals(popBean.getUrl_mode())) {
                            if (popBean.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                intent.putExtra("title", popBean.getClick_param().split("#")[1]);
                                intent.putExtra("tag", popBean.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }

                        }
                    }
                }
            });
        } else {//图片
            adImageLayout.setVisibility(View.VISIBLE);
            adImageLayout.getBackground().setAlpha(0);
            adText.setVisibility(View.GONE);
            Glide.with(context).load(popBean.getPic()).into(adImage);
            adDialog.setOnItemClickListener(R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(popBean.getUrl())) {
                        if ("0".equals(popBean.getUrl_mode())) {//WebView打开
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", popBean.getUrl());
                            startActivity(intent);
                        } else if ("1".equals(popBean.getUrl_mode())) {//系统浏览器打开
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(popBean.getUrl());
                            intent.setData(uri);
                            startActivity(intent);
                        } else if ("2".equals(popBean.getUrl_mode())) {
                            if (popBean.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                intent.putExtra("title", popBean.getClick_param().split("#")[1]);
                                intent.putExtra("tag", popBean.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }

                        }
                    }
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_close, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adDialog.dismiss();
                }
            });
        }
    }

    /**
     * 时间戳（秒）转为时分秒字符串
     */
    public String times(String str) {
        // The pattern keeps only hours, minutes and seconds in the device's default time zone, so
        // the date part is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss");
        // Integer.parseInt throws NumberFormatException for text that is not a whole number or
        // lies outside the int range.
        int it = Integer.parseInt(str);
        // Multiplying by 1000L makes the product a long. For example, 3600 seconds becomes
        // 3,600,000 ms, which formats as 01:00:00 in UTC. With an int multiplier, any value above
        // 2,147,483 seconds would overflow.
        return sdf.format(new Date(it * 1000L));
    }

    @Override
    public void onClick(View v) {
        // The branches are separate ifs, but each compares against a different view, so a click
        // matches at most one of them.
        if (v == left_back) {
            finish();
        }
        if (v == commodity_details_contact) {
            contactDialog();
        }
        if (v == lookDetailsLayout) {
            try {
                // If the details have not loaded yet, commodityBean is null. The exception this
                // throws is caught below and only printed.
                String url = commodityBean.getDetail_url();
                if (!TextUtils.isEmpty(url)) {
                    // Type "0" or "1" goes to the first app-opening helper and "3" to the second.
                    // Type "2" and any other value open the in-app web view, all under the title
                    // "商品详情".
                    if ("0".equals(getItemType) || "1".equals(getItemType)) {
                        TaoShopHelper.INSTANCE.openTaoBaoApp(context, "商品详情", url);
                    } else if ("2".equals(getItemType)) {
                        TaoShopHelper.INSTANCE.openWebView(context, "商品详情", url);
                    } else if ("3".equals(getItemType)) {
                        TaoShopHelper.INSTANCE.openPinDuoDuoApp(context, "商品详情", url);
                    } else {
                        TaoShopHelper.INSTANCE.openWebView(context, "商品详情", url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Coupon and buy share one handler. It is ignored until configmsg arrives. With is_buy 1
        // the exchange is sent directly, and otherwise a dialog shows configmsg and onAffirm sends
        // it.
        if (v == coupon_layout || v == away_buy) {
            if (configmsg != null) {
                // Reset here so that the exchange response goes on to copy the clipboard text and
                // open the coupon link.
                isShare = false;
                if (isBuy == 1) {
                    initDuiHuan(item_id);
                } else {
                    duihuanDailog(configmsg);
                }
            }
        }
        if (v == goods_share) {
            // Starts the share chain: share message, then confirm dialog, then onAffirm, then
            // requestGetShare, then the share screen, then onActivityResult, then getJinBi.
            isShare = true;
            getShareMsg();

        }
        if (v == feed_back) {
            startActivity(new Intent(this, FeedBackActivity.class));
        }
    }

    private void duihuanDailog(String showStr) {
        // Each tap makes a new dialog and overwrites the field, so onAffirm and onCancel only see
        // the latest one.
        customDialog = new com.bralevo.activity.view.CustomDialog(this, R.style.DefaultDialog);
        customDialog.setMessage(showStr);
        customDialog.setCallResult(this);
        customDialog.show();

    }

    /**
     * Holds the most recent exchange response and is overwritten on each success.
     */
    private DuihuanBean data;

    private void initDuiHuan(String item_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", item_id);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/exchange",
                params, this,
                DuihuanBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            switch (httpResultNew.what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {
                                        // On success the server message is toasted first, even
                                        // when the data turns out to be null.
                                        ToastHelper.INSTANCE.shortToast(context, httpResultNew.getMsg());
                                        if (httpResultNew.getData() != null) {
                                            data = (DuihuanBean) httpResultNew.getData();

                                            // After a share tap the response is kept in data, but
                                            // nothing is copied and no link is opened.
                                            if (!isShare) {
                                                if (data != null) {
                                                    if (data.getClipboard() != null) {
                                                        // The clipboard text is copied, with its own "复制成功！"
                                                        // toast, before the coupon link is opened.
                                                        copy(data.getClipboard());
                                                    }
                                                    try {
                                                        String url = data.getCoupon_url();
                                                        if (!TextUtils.isEmpty(url)) {
                                                            // Uses the same type mapping as the details link,
                                                            // under the title "兑换商品": "0" or "1" go to the first
                                                            // app helper, "3" to the second, and the rest to the
                                                            // web view.
                                                            if ("0".equals(getItemType) || "1".equals(getItemType)) {
                                                                TaoShopHelper.INSTANCE.openTaoBaoApp(context, "兑换商品", url);
                                                            } else if ("2".equals(getItemType)) {
                                                                TaoShopHelper.INSTANCE.openWebView(context, "兑换商品", url);
                                                            } else if ("3".equals(getItemType)) {
                                                                TaoShopHelper.INSTANCE.openPinDuoDuoApp(context, "兑换商品", url);
                                                            } else {
                                                                TaoShopHelper.INSTANCE.openWebView(context, "兑换商品", url);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, httpResultNew.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    private void contactDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_contact, null);

        TextView contact_wx_text = dialogView.findViewById(R.id.contact_wx_text);
        TextView contact_qq_text = dialogView.findViewById(R.id.contact_qq_text);
        TextView contact_phone_text = dialogView.findViewById(R.id.contact_phone_text);
        LinearLayout contact_wx_layout = dialogView.findViewById(R.id.contact_wx_layout);
        LinearLayout contact_qq_layout = dialogView.findViewById(R.id.contact_qq_layout);
        LinearLayout contact_phone_layout = dialogView.findViewById(R.id.contact_phone_layout);
        // Contact details come from the stored "userInfo" JSON. When it is empty, the three texts
        // keep their layout values.
        String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            LoginBean.AppConfigBean appConfig = new Gson().fromJson(userInfo, LoginBean.AppConfigBean.class);
            contact_wx_text.setText(appConfig.getService_wx());
            contact_qq_text.setText(appConfig.getService_qq());
            contact_phone_text.setText(appConfig.getService_phone());
        }

        // createLoadingDialog blocks the back key. Here outside taps are allowed to close the
        // dialog.
        Dialog loadingDialog = createLoadingDialog(this, dialogView);// 创建自定义样式dialog
        loadingDialog.setCanceledOnTouchOutside(true);// 点击外部可取消
        loadingDialog.show();

        // Each row copies its own text to the clipboard and then closes the dialog. The phone row
        // follows the same pattern.
        contact_wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_wx_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
        contact_qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_qq_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
        contact_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(contact_phone_text.getText().toString());
                loadingDialog.dismiss();
            }
        });
    }

    private void copy(String value) {
        // Puts the value on the system clipboard as plain text and always shows the success toast
        // afterwards.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(value);
        ToastHelper.INSTANCE.shortToast(context, "复制成功！");
    }

    public Dialog createLoadingDialog(Context context, View contactView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        //设置dialog样式
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(contactView);// 设置布局

        // The window attributes are read after setContentView so that the width change applies to
        // the dialog already built.
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes(); //获取dialog的属性
        // The width is 0.618 of the screen width, truncated by the int cast. A 1080-pixel screen
        // gives 667.44, which becomes 667 pixels.
        params.width = (int) (screenWidth * 0.618f);//设置宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度属性自适应
        loadingDialog.getWindow().setAttributes(params);
        return loadingDialog;
    }

    @Override
    public void onCancel() {
        // Cancels whichever of the two confirm dialogs is currently showing. A field that is null
        // or already closed is skipped.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.cancel();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
        }
    }

    @Override
    public void onAffirm() {
        // The isShowing check is what tells the two dialogs apart. A dialog from an earlier tap
        // stays in its field after it closes, and this check stops it from firing again.
        if (customDialog != null && customDialog.isShowing()) {
            initDuiHuan(item_id);
            customDialog.cancel();
        }

        if (shareDialog != null && shareDialog.isShowing()) {
            // Affirming the share dialog requests the share data, which then starts the share
            // screen.
            requestGetShare(item_id);
            shareDialog.cancel();
        }
    }

    private void requestGetShare(String item_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", item_id);
        // The request sends the item id together with a tburl key that has an empty value.
        params.put("tburl", "");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/getsharev2",
                params, this,
                GetShareBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            switch (httpResultNew.what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            // The bean travels as an intent extra, so GetShareBean
                                            // must be Serializable or Parcelable for this putExtra
                                            // overload.
                                            GetShareBean data = (GetShareBean) httpResultNew.getData();
                                            Intent intent = new Intent(context, CreateShareActivity.class);
                                            intent.putExtra("info", data);
                                            // Request code 100 is the only one onActivityResult
                                            // reacts to.
                                            startActivityForResult(intent, 100);
                                        }
                                    } else {
                                        ToastHelper.INSTANCE.shortToast(context, httpResultNew.getMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result code 200 reports the share. A cancelled share,
        // RESULT_CANCELED being 0, or any other code does nothing.
        if (requestCode == 100 && resultCode == 200) {
            getJinBi(item_id);
        }
    }

    private void getJinBi(String goodsId) {
        Map<String, String> parms = new HashMap<>();
        // This request goes through a different client, HttpRequest, and posts the cached account,
        // password and item id.
        parms.put("username", UserDataCache.getSingle().getAccount());
        parms.put("password", UserDataCache.getSingle().getPassword());
        parms.put("item_id", goodsId);


        // The callback body is empty, so the server's reply to the share report is neither shown
        // nor checked.
        HttpRequest.getSingle().post("need3/sharesucces", parms, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
            }
        });
    }

    private void getShareMsg() {
        Map<String, String> parms = new HashMap<>();
        parms.put("username", UserDataCache.getSingle().getAccount());
        parms.put("password", UserDataCache.getSingle().getPassword());


        // The cached account and password are posted to fetch the text for the share confirm
        // dialog.
        HttpRequest.getSingle().post("need4/sharepoint", parms, ShareMsgBean.class, new HttpCallBackListener<ShareMsgBean>() {
                    @Override
                    public void onBack(HttpResult<ShareMsgBean> result) {
                        // This client signals success with errcode 0, not the 200 used by
                        // HttpUtils responses. Anything else toasts errmsg.
                        if (result.errcode == 0) {
                            ShareMsgBean data = result.data;
                            // A new share dialog is built for each response and reports to this
                            // activity, so its affirm button leads to requestGetShare.
                            shareDialog = new com.bralevo.activity.view.CustomDialog(CommodityDetailsActivity.this, R.style.DefaultDialog);
                            shareDialog.setMessage(data.share_msg);
                            shareDialog.setCallResult(CommodityDetailsActivity.this);
                            shareDialog.show();
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, result.errmsg);
                        }
                    }
                }

        );

    }

}
