/*
 * Builds a shop home screen from the cached user info in UserDataCache: a banner pager, a
 * scrolling bulletin, a grid of modules, a table of recommendation tiles and a list of recommended
 * products. onCreate registers for the "update_login_data" broadcast and then calls initView,
 * which finds the views and calls bindData to fill every section. The receiver calls the same
 * bindData again, so each broadcast makes all sections re-read the cache. Taps on grid cells,
 * tiles, banners and product rows turn the tapped index back into an entry of the same cached
 * lists, which decides the screen or web page to open. Banner cycling runs between onResume and
 * onStop.
 */
package com.bralevo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyListView;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Acctmodule;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are assigned once in initView and reused by bindData on every refresh.
 */
public class ShopActivity extends BaseActivity {
    private EditText searchEdit;
    private MyViewPagerBanners myViewPagerBanners;
    private MyText textView;
    private MyGridView myGridView;
    private TableLayout tableLayout;
    private MyListView myListView;
    private ListViewAdapter listViewAdapter;
    private View unReadImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        /** 注册更新UI 通知 */
        registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
        initView();
        unReadImg = findViewById(R.id.unread);
        searchEdit.setText(UserDataCache.getSingle().getUserInfo().app.appname);
        // The tapped position indexes straight into the cached module list, which is the same list
        // bindData gives to SimpleGridViewAdapter, so cell order is list order. moduleselect is
        // compared case-insensitively, and a value matching no branch does nothing.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                com.bralevo.data.bean.Module module = UserDataCache.getSingle().getUserInfo().module.get(position);

                String addition = module.moduleselect;
                // The encoded account is computed on every tap, but only the "cdr" and
                // "feedescribe" branches use it, both in the URL path and in the signed string.
                String username = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
                if ("url".equalsIgnoreCase(addition)) {
                    Intent intent = new Intent(ShopActivity.this.context, WebViewActivity.class);
                    intent.putExtra("title", module.name);
                    intent.putExtra("url", module.url);
                    startActivity(intent);
                } else if ("voucher".equalsIgnoreCase(addition)) {
                    //充话币/流量
                    startActivity(new Intent(context, RechargeActivity.class));
                } else if ("voucherweb".equalsIgnoreCase(addition)) {
                    //充话币/流量
                    Intent intent = new Intent(ShopActivity.this.context, WebViewActivity.class);
                    intent.putExtra("title", module.name);
                    intent.putExtra("url", UserDataCache.getSingle().getUserInfo().app.client_pay_url);
                    startActivity(intent);
                } else if ("balance".equalsIgnoreCase(addition)) {
                    //查询余额
                    CallActivity.showBalance(ShopActivity.this.context);
                } else if ("lottery".equalsIgnoreCase(addition)) {
                    //彩票
                    startActivity(new Intent(context, LotteryActivity.class));
                } else if ("shoponline".equalsIgnoreCase(addition)) {
                    Intent intent = new Intent(ShopActivity.this.context, WebViewActivity.class);
                    intent.putExtra("title", module.name);
                    String url = UserDataCache.getSingle().getUserInfo().app.client_shop_url;
                    // TextUtils.isEmpty is true for both null and "", so a missing or blank
                    // client_shop_url falls back to the module's own url.
                    intent.putExtra("url", TextUtils.isEmpty(url) ? module.url : url);
                    startActivity(intent);
                } else if ("hotcall".equalsIgnoreCase(addition)) {
                    //热线
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the hotline number filled in. It does
                    // not place the call.
                    intent.setData(Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().app.hotcall));
                    startActivity(intent);
                } else if ("brilliantrec".equalsIgnoreCase(addition)) {
                    //发现更多
                    startActivity(new Intent(context, FindMoreActivity.class));
                } else if ("adminlogin".equalsIgnoreCase(addition)) {
                    startActivity(new Intent(context, ManagerStoreLoginActivity.class));
                } else if ("cdr".equalsIgnoreCase(addition)) {
                    Intent intent = new Intent(ShopActivity.this.context, WebViewActivity.class);
                    // The sign is the MD5 of "encodedUser,uniqueSign,mainManagerKey" joined with
                    // commas. The same encoded user and unique sign also appear in the path, with
                    // the app id added as "aid".
                    String sign = EncryptionUtil.md5Encode(username + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key());
                    String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/" + GlobalData.getInstance().deviceData.getUniqueSign() +
                            "/username/" + username + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId() + "/sign/" + sign;
                    intent.putExtra("title", module.name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("openvip".equalsIgnoreCase(addition)) {
                    //Vip专区
                    startActivity(new Intent(context, VipActivity.class));
                } else if ("friendrecommend".equalsIgnoreCase(addition)) {
                    //好友推荐
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
                    intent.putExtra(Intent.EXTRA_TEXT, UserDataCache.getSingle().getUserInfo().app.recommend_msg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ShopActivity.this.startActivity(Intent.createChooser(intent, "推荐好友"));
                } else if ("feedescribe".equalsIgnoreCase(addition)) {
                    Intent intent = new Intent(ShopActivity.this.context, WebViewActivity.class);
                    // This branch differs from "cdr": it signs with getAppKey instead of the
                    // manager key, the path uses "/u/", and no app id is sent.
                    String sign = EncryptionUtil.md5Encode(username + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getAppKey());
                    String url = HttpRequest.getSingle().getApiDomain() + "sm/index/k/" + GlobalData.getInstance().deviceData.getUniqueSign() +
                            "/u/" + username + "/sign/" + sign;
                    intent.putExtra("title", module.name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("feedback".equalsIgnoreCase(addition)) {
                    startActivity(new Intent(context, FeedBackActivity.class));
                } else if ("setwhere".equalsIgnoreCase(addition)) {
                    //设置地区
                    SettingsTabActivity.showUpdateAreaCode(ShopActivity.this.context);
                } else if ("mzacctnear".equalsIgnoreCase(addition)) {
                    //附近范围内的商家列表
                    Intent intent = new Intent(ShopActivity.this.context, BusinessListActivity.class);
                    // KEY_TYPE "0" is passed here, while recommendation tiles of type "3" open the
                    // same list with "1".
                    intent.putExtra(BusinessListActivity.KEY_TYPE, "0");
                    startActivity(intent);
                }

            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row added in initView, so product i sits at position i
                // + 1. For example, tapping position 3 opens productrec.get(2). Without this
                // return, tapping the header would read index -1.
                if (position == 0) {
                    return;
                }
                Productrec productrec = UserDataCache.getSingle().getUserInfo().productrec.get(position - 1);
                // The product sign is the MD5 of "id,mainManagerKey". This URL is built on
                // getHostUrl, not on the API domain that the grid branches use.
                String sign = EncryptionUtil.md5Encode(productrec.id + "," + AppInfoUtil.getInstance().getMain_manager_key());
                String url = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sync/productdetails/pid/" + productrec.id + "/sign/" + sign;
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "商品详情");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });


    }


    private void initView() {
        findViewById(R.id.shop_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        searchEdit = (EditText) findViewById(R.id.shop_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.shop_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        myViewPagerBanners = (MyViewPagerBanners) findViewById(R.id.ad_view);
        // The banner is sized to the full screen width and one third of the screen height. For
        // example, a 1080×1920 screen gives 1080×640.
        LinearLayout.LayoutParams liLayoutParams = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        liLayoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        liLayoutParams.height = GlobalData.getInstance().screenData.getScreenHeight() / 3;
        myViewPagerBanners.setLayoutParams(liLayoutParams);
        textView = (MyText) findViewById(R.id.ad_text);
        myGridView = (MyGridView) findViewById(R.id.shop_gv);
        tableLayout = (TableLayout) findViewById(R.id.tl_recommend);
        myListView = (MyListView) findViewById(R.id.shop_listview);
        // The header is added here, before bindData calls setAdapter. On older Android versions a
        // ListView header must be added before its adapter is set.
        TextView headerView = new TextView(context);
        AbsListView.LayoutParams headerViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerViewLayoutParams);
        headerView.setText("猜你喜欢");
        headerView.setTextSize(18);
        headerView.setPadding(12, 12, 12, 12);
        myListView.addHeaderView(headerView);

        // bindData runs last because it uses every view field assigned above.
        bindData();

    }


    /**
     * Refills every section from the cache. It is called once from initView and again on each
     * "update_login_data" broadcast. Banner image URLs are collected in list order, so a click at
     * a given position maps back to banner.get(position).
     */
    private void bindData() {
        List<String> imgs = new ArrayList<>();
        for (Banner banner : UserDataCache.getSingle().getUserInfo().banner) {
            imgs.add(banner.ico);
        }
        myViewPagerBanners.setImageResources(imgs, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                intent.putExtra("url", UserDataCache.getSingle().getUserInfo().banner.get(position).url);
                startActivity(intent);
            }
        });
        //设置广告语言
        textView.setText(UserDataCache.getSingle().getUserInfo().app.bulletin);
        Log.i("data===", "===led2===" + UserDataCache.getSingle().getUserInfo().app.bulletin);
        // The scrolling text is initialised with the window manager before startScroll.
        textView.init(context.getWindowManager());
        textView.startScroll();
        List<com.bralevo.data.bean.Module> dataGrid = UserDataCache.getSingle().getUserInfo().module;
        SimpleGridViewAdapter simpleGridViewAdapter = new SimpleGridViewAdapter(this, dataGrid);
        myGridView.setAdapter(simpleGridViewAdapter);

        //绑定推荐表格
        tableLayout.removeAllViews();
        List<Acctmodule> acctmodule = UserDataCache.getSingle().getUserInfo().acctmodule;
        TableRow.LayoutParams tableLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableLayoutParams.weight = 1;
        TableRow tableRow = null;
        // Item 0 gets a row of its own. Each odd index opens a new row, and each even index above
        // 0 joins the row opened just before it. For example, 4 items give [0], [1,2], [3], and 5
        // items give [0], [1,2], [3,4]. For even i > 0, index i - 1 is odd, so tableRow is already
        // set.
        for (int i = 0; i < acctmodule.size(); i++) {
            if (i == 0) {
                tableRow = new TableRow(this);
                tableRow.setLayoutParams(tableLayoutParams);
                // The first tile is built inline instead of through addTableRow. This gives it a
                // span of 2 and 1-pixel margins on all sides, so it fills the width of the
                // two-column rows below.
                View itemView = LayoutInflater.from(this).inflate(R.layout.shop_recommend_item, null);
                TableRow.LayoutParams tableLayoutParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                tableLayoutParams2.weight = 1;
                tableLayoutParams2.span = 2;
                tableLayoutParams2.setMargins(1, 1, 1, 1);
                itemView.setLayoutParams(tableLayoutParams2);
                bindData(itemView, i);
                tableRow.addView(itemView);
                tableLayout.addView(tableRow);
            } else if (i % 2 > 0) {
                tableRow = new TableRow(this);
                tableRow.setLayoutParams(tableLayoutParams);
                addTableRow(tableRow, i);
                tableLayout.addView(tableRow);
            } else {
                if (tableRow != null) {
                    addTableRow(tableRow, i);
                }
            }
        }
        // A new adapter is made over the cached productrec list on each bind, so a refresh picks
        // up a replaced list.
        listViewAdapter = new ListViewAdapter(context, UserDataCache.getSingle().getUserInfo().productrec);
        myListView.setAdapter(listViewAdapter);

    }

    /**
     * Adds one tile to a shared row. Weight 1 makes two tiles in a row split the width equally.
     * The 1-pixel right and bottom margins leave thin gaps between tiles.
     */
    private void addTableRow(TableRow tableRow, int i) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.shop_recommend_item, null);
        TableRow.LayoutParams tableLayoutParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableLayoutParams2.weight = 1;
        tableLayoutParams2.setMargins(0, 0, 1, 1);
        itemView.setLayoutParams(tableLayoutParams2);
        tableRow.addView(itemView, tableLayoutParams2);
        bindData(itemView, i);
    }

    /**
     * Fills one tile from acctmodule.get(i). Index 0 gets a larger 160×72 dp image to match its
     * double-width row. The click listener keeps the Acctmodule object itself, so a later tap uses
     * that entry even if the cached list is replaced.
     */
    private void bindData(View itemView, int i) {
        Acctmodule acctmodule = UserDataCache.getSingle().getUserInfo().acctmodule.get(i);
        TextView shop_recommend_title = (TextView) itemView.findViewById(R.id.shop_recommend_title);
        ImageView shop_recommend_img = (ImageView) itemView.findViewById(R.id.shop_recommend_img);
        TextView shop_recommend_des = (TextView) itemView.findViewById(R.id.shop_recommend_des);
        if (i == 0) {
            LinearLayout.LayoutParams shop_recommend_imgLayoutParams = new LinearLayout.LayoutParams(shop_recommend_img.getLayoutParams());
            shop_recommend_imgLayoutParams.height = ScreenUtility.getInstance().dip2px(72);
            shop_recommend_imgLayoutParams.width = ScreenUtility.getInstance().dip2px(160);
            shop_recommend_img.setLayoutParams(shop_recommend_imgLayoutParams);
        }
        bindColor(shop_recommend_title, acctmodule.type);
        shop_recommend_title.setText(acctmodule.title);
        ImageLoader.getInstance().displayImage(acctmodule.img, shop_recommend_img);
        shop_recommend_des.setText(acctmodule.keywords);

        ClientAcctModuleOnClickListener clientAcctModuleOnClickListener = new ClientAcctModuleOnClickListener(acctmodule);
        itemView.setOnClickListener(clientAcctModuleOnClickListener);
    }

    /**
     * Maps the tile's type codes "1" to "5" to screens. Any other value does nothing. Type "1"
     * opens the business home page for the cached platform value, not for an id taken from the
     * tile.
     */
    private class ClientAcctModuleOnClickListener implements View.OnClickListener {
        private Acctmodule acctmodule;

        ClientAcctModuleOnClickListener(Acctmodule acctmodule) {
            this.acctmodule = acctmodule;
        }

        @Override
        public void onClick(View v) {
            if ("1".equals(this.acctmodule.type)) {
                Intent intent = new Intent(context, BusinessHomePageActivity.class);
                intent.putExtra(BusinessHomePageActivity.KEY_BUSSINESSID, UserDataCache.getSingle().getUserInfo().platform);
                startActivity(intent);
            } else if ("2".equals(this.acctmodule.type)) {
                Intent intent = new Intent(context, BusinessDynamicActivity.class);
                startActivity(intent);
            } else if ("3".equals(this.acctmodule.type)) {
                Intent intent = new Intent(context, BusinessListActivity.class);
                intent.putExtra(BusinessListActivity.KEY_TYPE, "1");
                startActivity(intent);
            } else if ("4".equals(this.acctmodule.type)) {
                startActivity(new Intent(context, ReceiveCouponActivity.class));
            } else if ("5".equals(this.acctmodule.type)) {
                startActivity(new Intent(context, LotteryActivity.class));
            }

        }
    }

    /**
     * Uses the same type codes as the click listener to pick a title colour (opaque ARGB values).
     * Any other type keeps the colour from the layout.
     */
    private void bindColor(TextView view, String type) {
        if ("1".equals(type)) {
            view.setTextColor(0xFFFE525D);
        } else if ("2".equals(type)) {
            view.setTextColor(0xFFFF6C00);
        } else if ("3".equals(type)) {
            view.setTextColor(0xFFF88092);
        } else if ("4".equals(type)) {
            view.setTextColor(0xFF6BBD00);
        } else if ("5".equals(type)) {
            view.setTextColor(0xFF1EC18E);
        }
    }

    /**
     * Binds product rows and reuses convertView when the list supplies one. Every field is set on
     * each call, so a recycled row shows no data from its earlier item.
     */
    public static class ListViewAdapter extends BaseAdapter<Productrec> {

        public ListViewAdapter(Context context, List<Productrec> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_productrec_item, null);
            }
            ImageView imageView = ViewHolder.getViewID(convertView, R.id.iv_productrec);//图标
            TextView titleText = ViewHolder.getViewID(convertView, R.id.title_text);//名字
            TextView describeText = ViewHolder.getViewID(convertView, R.id.describe_text);
            TextView moneyText = ViewHolder.getViewID(convertView, R.id.tv_productrec_money);
            TextView tv_productrec_location = ViewHolder.getViewID(convertView, R.id.tv_productrec_location);//地址
            TextView marketPriceText = ViewHolder.getViewID(convertView, R.id.market_price);
            Glide.with(context).load(list.get(position).product_thumb).into(imageView);
            titleText.setText(list.get(position).name);
            describeText.setText(list.get(position).dec);
            moneyText.setText("￥" + list.get(position).max_price);
            // setFlags replaces the paint's whole flag set, so anti-aliasing is given again
            // alongside the strike-through for the market price.
            marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            marketPriceText.setText("￥" + list.get(position).market_value);
            // An empty or null distance is set to "" explicitly so that a recycled row does not
            // keep the previous item's distance.
            if (!TextUtils.isEmpty(list.get(position).distance)) {
                tv_productrec_location.setText(list.get(position).distance);
            } else {
                tv_productrec_location.setText("");
            }

            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner cycling starts on each resume and is paused in onStop, so it runs only while the
        // screen is shown.
        myViewPagerBanners.startImageCycle();
        // An ad is requested on every resume, not only on first creation.
        AdHelper.showAd(this);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity stays
        // alive. If no home activity resolves, the default back behaviour runs.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (null != intent.resolveActivity(getPackageManager())) {
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registerReceiver call in onCreate.
        unregisterReceiver(updateBroadcastReceiver);
    }

    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only this action triggers a rebind, which re-reads every section from the cache.
            if ("update_login_data".equals(action)) {
                bindData();
            }

        }
    };


}
