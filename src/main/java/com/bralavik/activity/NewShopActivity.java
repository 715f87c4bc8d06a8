/*
 * Shows a shop home screen: a list of items under a header that holds a banner carousel, a
 * scrolling text line and five shortcut buttons. onCreate shows a progress dialog and calls
 * initData, which sends the banner request, sends the first-page item request, and sets the
 * marquee text from stored preferences. The first-page callback builds the adapter and hides the
 * dialog. Pull-down refresh goes through mHandler after a delay, resets pageIndex to 1 and reruns
 * initData. Pull-up increments pageIndex and calls initListLodeData, which appends to the shared
 * items list. Item and banner taps open product detail or a web page.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.GlobalData;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralavik.adapter.NewShopAdapter;
import com.bralavik.bean.BannerBean;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.LoginBean;
import com.bralavik.view.RefreshListView;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewShopActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnRefreshListener {
    private LinearLayout new_shop_search, new_shop_order;
    private SwipeRefreshLayout refresh;
    private RefreshListView shop_lv;
    private NewShopAdapter shopAdapter;
    private Button lookAll, jinxuan, renqi, night, news;
    private CustomProgressDialog dialog;
    /**
     * One-based page number shared by refresh, load-more and the load-more callback, which
     * compares it with the page it asked for.
     */
    private int pageIndex = 1;
    /**
     * Total record count reported by the most recent successful list response.
     */
    private int record_total;
    /**
     * Backs the adapter. The header view takes list position 0, so list position p maps to
     * items.get(p - 1).
     */
    private List<ItemBean> items = new ArrayList<>();
    private MyViewPagerBanners ad_view;
    private MyText ad_text;
    /**
     * Handles message 1, which onRefresh posts 1600 ms after a pull-down.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Emptying items and resetting pageIndex first lets the page-1 callback start from
                // a clean list and makes any pending load-more callback drop its result.
                items.clear();
                pageIndex = 1;
                // Stops the swipe spinner at once rather than waiting for the reload.
                refresh.setRefreshing(false);
                // Reloads banners and marquee as well as the first page of items.
                initData(pageIndex, 10);
                if (shopAdapter != null) {
                    shopAdapter.notifyDataSetChanged();
                }

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and the views must exist before
        // setListener and initData use them.
        setContentView(R.layout.activity_new_shop);
        dialog = CustomProgressDialog.createDialog(this);
        // Dismissed by initListData's callback once the first page answers.
        dialog.show();
        initView();
        setListener();
        initData(pageIndex, 10);
    }

    private void initView() {
        // The header is inflated with no parent and attached to the list below, so its widgets are
        // looked up on headView rather than on the activity.
        View headView = LayoutInflater.from(this).inflate(R.layout.shop_headview, null);
        new_shop_search = findViewById(R.id.new_shop_search);
        new_shop_order = findViewById(R.id.new_shop_order);
        ad_view = headView.findViewById(R.id.ad_view);
        refresh = findViewById(R.id.refresh);
        shop_lv = findViewById(R.id.shop_lv);
        ad_text = headView.findViewById(R.id.ad_text);
        lookAll = headView.findViewById(R.id.lookAll);
        jinxuan = headView.findViewById(R.id.jinxuan);
        renqi = headView.findViewById(R.id.renqi);
        night = headView.findViewById(R.id.night);
        news = headView.findViewById(R.id.news);
        refresh.setColorSchemeResources(android.R.color.holo_orange_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Copies the banner's current layout params, then sizes it to the full screen width and a
        // quarter of the screen height. For example, a 1080×1920 screen gives 1080×480.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ad_view.getLayoutParams());//取广告控件当前的布局参数
        linearParams.width = GlobalData.getInstance().screenData.getScreenWidth();// 宽设为屏幕宽度
        linearParams.height = GlobalData.getInstance().screenData.getScreenHeight() / 4;// 高设为屏幕高度的四分之一
        ad_view.setLayoutParams(linearParams);
        // The header is added here, before initListData's callback sets the adapter.
        shop_lv.addHeaderView(headView);

    }

    private void setListener() {
        new_shop_search.setOnClickListener(this);
        new_shop_order.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置 0 是头部视图
                if (position < 1 || position > items.size()) {
                    // Ignores the header at position 0 and anything past the last item. For
                    // example, position 3 opens items.get(2).
                    return;
                }
                String item_id = items.get(position - 1).getItem_id();
                Intent intent = new Intent(NewShopActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("item_id", item_id);
                startActivity(intent);

            }
        });
        lookAll.setOnClickListener(this);
        jinxuan.setOnClickListener(this);
        renqi.setOnClickListener(this);
        night.setOnClickListener(this);
        news.setOnClickListener(this);
        shop_lv.setOnRefreshListener(this);

    }

    /**
     * Each of the two requests reports through its own callback. No order between them is imposed
     * here.
     */
    private void initData(int pageIndex, int pageSize) {
        initBanner();
        initListData(pageIndex, pageSize);
        initPaoMa();
    }

    private void initPaoMa() {
        // An empty default means no stored user info, in which case the marquee is left untouched.
        String userInfo = PreferenceUtils.getPrefString(this, "userInfo", "");


        if (!TextUtils.isEmpty(userInfo)) {
            Gson gson = new Gson();
            // The stored JSON is read as an AppConfigBean, and only its led text is shown.
            LoginBean.AppConfigBean bean = gson.fromJson(userInfo,
                    LoginBean.AppConfigBean.class);
            ad_text.setText(bean.getLed());
            // The marquee is given the window manager before startScroll is called.
            ad_text.init(context.getWindowManager());
            ad_text.startScroll();

        }
    }

    /**
     * Load-more request. It uses the same parameters as initListData, but its callback appends to
     * the existing adapter instead of creating a new one.
     */
    private void initListLodeData(int pageIndex, int pageSize) {
        final Map<String, Object> map = new HashMap();
        // Empty strings and cid 0 send no title filter, no sort and no tag. Only page and pagesize
        // vary.
        map.put("q", "");//筛选标题
        map.put("sort_field", "");//排序字段
        map.put("sort_direction", "");//排序方向
        map.put("cid", 0);
        map.put("pagesize", pageSize);
        map.put("page", pageIndex);
        map.put("tag", "");//today-今日上新,chosen-今日推荐，popular-热门推荐,9k9-九块九
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/items", map, this, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                // 下拉刷新已重置页码时丢弃旧页
                if (pageIndex != NewShopActivity.this.pageIndex) {
                    return;
                }
                if (iBaseModel instanceof HttpResultNew) {
                    final HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                    if (httpResult.what == 1) {
                        if (httpResult.getErrcode() == 200) {
                            if (NewShopActivity.this.pageIndex == 1) {
                                items.clear();
                            }
                            if (httpResult.getData() != null) {
                                ItemsBean itemsBean = (ItemsBean) httpResult.getData();
                                record_total = itemsBean.getRecord_total();
                                items.addAll(itemsBean.getItem());
                                // Relies on shopAdapter having been created by an earlier
                                // initListData callback.
                                shopAdapter.notifyDataSetChanged();
                                // A nonzero multiple of 10 means the last page came back full, so
                                // more may exist. For example, 20 items passes true and 27 passes
                                // false.
                                if (items.size() > 0 && items.size() % 10 == 0) {
                                    shop_lv.onRefreshComplete(true);
                                } else {
                                    shop_lv.onRefreshComplete(false);
                                }

                            }
                        } else {
                            // Rolls back the increment made by moreLoadingListener, so the next
                            // pull-up asks for the same page again. For example, a failed page 3
                            // leaves pageIndex at 2.
                            NewShopActivity.this.pageIndex--;
                            shop_lv.onRefreshComplete(true);
                            String msg = httpResult.getMsg();
                            Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }


                    }
                }
            }
        }, 1, true);


    }

    /**
     * First-page request, used at start and after a pull-down. Each success builds a new adapter
     * over the same items list.
     */
    private void initListData(int pageIndex, int pageSize) {
        final Map<String, Object> map = new HashMap();
        map.put("q", "");//筛选标题
        map.put("sort_field", "");//排序字段
        map.put("sort_direction", "");//排序方向
        map.put("cid", 0);
        map.put("pagesize", pageSize);
        map.put("page", pageIndex);
        map.put("tag", "");//today-今日上新,chosen-今日推荐，popular-热门推荐,9k9-九块九
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/items", map, this, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    final HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                    if (httpResult.what == 1) {
                        if (httpResult.getErrcode() == 200) {
                            // Clears the list only when loading page 1, so a first-page result
                            // never stacks onto old items.
                            if (NewShopActivity.this.pageIndex == 1) {
                                items.clear();
                            }
                            if (httpResult.getData() != null) {
                                ItemsBean itemsBean = (ItemsBean) httpResult.getData();
                                record_total = itemsBean.getRecord_total();
                                items.addAll(itemsBean.getItem());
                                // A new adapter is bound on each success, which is why the
                                // load-more path only needs notifyDataSetChanged.
                                shopAdapter = new NewShopAdapter(items, NewShopActivity.this);
                                shop_lv.setAdapter(shopAdapter);
                                if (items.size() > 0 && items.size() % 10 == 0) {
                                    shop_lv.onRefreshComplete(true);

                                } else {
                                    shop_lv.onRefreshComplete(false);
                                }

                            }
                        } else {
                            String msg = httpResult.getMsg();
                            Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        // Hides the onCreate progress dialog after any completed result, success
                        // or server error.
                        dialog.dismiss();

                    }
                }
            }
        }, 1, true);


    }


    /**
     * 轮播图
     */
    private void initBanner() {
        // Filled inside the callback in the same order as data, so a carousel position indexes
        // data directly.
        final List<String> mImageUrlList = new ArrayList<>();
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/banner", null, this, BannerBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    final HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                    if (httpResult.what == 1) {
                        if (httpResult.getErrcode() == 200) {
                            if (httpResult.getData() != null) {
                                final List<BannerBean> data = (List<BannerBean>) httpResult.getData();
                                for (BannerBean bannerBean : data) {
                                    mImageUrlList.add(bannerBean.getPic());
                                }
                                // The carousel is set only when at least one banner picture
                                // exists. An empty response leaves the previous banners in place.
                                if (mImageUrlList != null && mImageUrlList.size() != 0) {
                                    ad_view.setImageResources(mImageUrlList, new MyViewPagerBanners.PagerBannersListener() {
                                        @Override
                                        public void onImageClick(int pos, View imageView) {
                                            // click_class chooses the action. "url" opens the web
                                            // page with a fixed title, "view" opens product
                                            // detail, and any other value does nothing.
                                            String click_class = data.get(pos).getClick_class();
                                            if (click_class.equals("url")) {
                                                if (data.get(pos).getUrl() != null) {
                                                    Intent intent = new Intent(context, WebViewActivity.class);
                                                    intent.putExtra("title", "商家推荐");
                                                    intent.putExtra("url", data.get(pos).getUrl());
                                                    startActivity(intent);

                                                }

                                            } else if (click_class.equals("view")) {
                                                if (data.get(pos).getUrl() != null) {
                                                    String url = data.get(pos).getUrl();
                                                    // The item id is the text after the first '#'. For
                                                    // example, "a#123" gives split[1] = "123".
                                                    String[] split = url.split("#");
                                                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                                                    intent.putExtra("item_id", split[1]);
                                                    startActivity(intent);

                                                }
                                            }

                                        }
                                    });
                                }
                            }
                        } else {
                            String msg = httpResult.getMsg();
                            Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }, 1, true);
    }


    /**
     * Each of the five header buttons opens the search result screen with a tag: empty for all
     * items, or chosen, popular, 9k9 or today. The name extra is always empty.
     */
    @Override
    public void onClick(View v) {
        if (v == new_shop_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }
        if (v == new_shop_order) {
            Intent intent = new Intent(this, OrderActivity.class);
            startActivity(intent);

        }
        if (v == lookAll) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "");
            intent.putExtra("name", "");

            startActivity(intent);

        }
        if (v == jinxuan) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "chosen");
            intent.putExtra("name", "");
            startActivity(intent);
        }
        if (v == renqi) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "popular");
            intent.putExtra("name", "");
            startActivity(intent);

        }
        if (v == night) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "9k9");
            intent.putExtra("name", "");
            startActivity(intent);

        }
        if (v == news) {
            Intent intent = new Intent(this, SearchResultActivity1.class);
            intent.putExtra("tag", "today");
            intent.putExtra("name", "");
            startActivity(intent);

        }


    }

    @Override
    public void onRefresh() {
        // The refresh is delayed, and the reload itself runs in mHandler.
        mHandler.sendEmptyMessageDelayed(1, 1600);
    }

    @Override
    public void moreLoadingListener() {
        // The page is incremented before the request. initListLodeData's callback undoes this on a
        // server error.
        pageIndex++;
        initListLodeData(pageIndex, 10);

    }
}
