/*
 * Builds a shopping home screen from one "getmain" reply: a cycling banner, a scrolling notice
 * text, a column of promo images, a horizontal recommended row, a limited-time panel fed by the
 * last recommended item, and a grid of items. Pull-to-refresh resets the page counter and reloads
 * everything, while load-more appends further pages to the same list the grid adapter reads. Taps
 * on banner and promo images are routed by a click_class and click_param pair to the list, detail,
 * in-app web or system viewer screens. Four shortcut images open tagged lists or send a daily sign
 * request whose reply message is shown in a dialog. The reply callbacks write into views looked up
 * in initView, so that lookup has to happen before any reply is handled.
 */
package com.bralevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.adapter.RecommendListAdapterTwo;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.activity.view.SignDialog;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.DiyBtnGroupBean;
import com.bralevo.data.bean.GetMainBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.activity.CommodityListActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.utils.CommodityImageHelper;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayChoicenessFragment extends BaseFragment implements View.OnClickListener, OnDialogCallResult {

    private static final String TAG=TodayChoicenessFragment.class.getName();

    /**
     * Horizontal row of recommended items, bound to recommendList through recommendAdapter.
     */
    private RecyclerView recyclerView;
    private RecommendListAdapterTwo recommendAdapter;
    /**
     * Shared with recommendAdapter, so it is cleared and refilled in place rather than replaced.
     * Its last element also feeds the limited-time panel and the limited-time tap.
     */
    private List<ItemBean> recommendList = new ArrayList<>();
    /**
     * Backing list of the grid adapter. The main reply replaces its contents and load-more appends
     * to them. Grid taps look items up here by position, so it must stay in step with what the
     * adapter shows.
     */
    private List<ItemBean> itemsList = new ArrayList<>();
    private List<DiyBtnGroupBean> groupList = new ArrayList<>();
    private List<BannerBean> bannerList = new ArrayList<>();
    private MyGridView gridView;
    private CommonAdapter<ItemBean> itemsAdapter;
    /**
     * The four shortcut images that onClick maps to indexes 0 to 3 of setGroupListener.
     */
    private ImageView group_one , group_two , group_three , group_four;
    private Context context;
    private CountdownView countdownView;
    private TextView limit_title , limit_recommend_msg , limit_old_price , limit_sales , limit_goods_coupons;
    private ImageView limit_master_img;
    /**
     * Item shown in the limited-time panel. It is taken from the end of recommendList whenever the
     * main reply brings recommended items.
     */
    private ItemBean limitGoods;

    /**
     * Page number sent by load-more. Refresh sets it to 1 and load-more increments it before
     * sending, so the first load-more after a refresh asks for page 2.
     */
    private int pageIndex = 2;

    private MyViewPagerBanners banners;
    private MyText textView;

    /**
     * Latest sign dialog. Each sign reply replaces it, and onDestroy dismisses only the one held
     * here.
     */
    private SignDialog dialog;
    private TextView commodityEarnPrice;

    private SmartRefreshLayout refreshLayout;

    private LinearLayout llMainBanner;

    private LinearLayout limitLayout;

    /**
     * 设置布局
     *
     * @return 布局id
     */
    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_today_choiceness_layout;
    }

    /**
     * 初始化View
     *
     */
    @Override
    public void initView() {
        // The host activity serves as the context for intents, Glide loads and the adapters.
        context = getActivity();

        initRefresh();

        ImageView mJDImageView = findView(R.id.iv_jump_to_jd);
        ImageView mPDDImageView = findView(R.id.iv_jump_to_pdd);

        // Opens the item list with a fixed title and category id "99". The button below does the
        // same with id "100".
        mJDImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context , CommodityListActivity.class);
                intent.putExtra("title" , "京东");
                intent.putExtra("cid" , "99");
                startActivity(intent);
            }
        });

        mPDDImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context , CommodityListActivity.class);
                intent.putExtra("title" , "拼多多");
                intent.putExtra("cid" , "100");
                startActivity(intent);
            }
        });

        textView = findView(R.id.led_text);
        banners = findView(R.id.ad_view);
        // Copies the banner's current layout params and then fixes its size. The height is two
        // fifths of the screen width, so a 1080 px wide screen gives a 432 px tall banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(banners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth() * 2 / 5;

        banners.setLayoutParams(params);

        recyclerView = findView(R.id.recommend_list);
        // Recommended items scroll sideways in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context , LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setFocusable(false);
        gridView = findView(R.id.like_list);
        gridView.setFocusable(false);

        group_one = findView(R.id.tao_shop_group_one);
        group_two = findView(R.id.tao_shop_group_two);
        group_three = findView(R.id.tao_shop_group_three);
        group_four = findView(R.id.tao_shop_group_four);

        countdownView = findView(R.id.count_down_view);

        limit_master_img = findView(R.id.limit_master_img);
        limit_title = findView(R.id.limit_title);
        limit_recommend_msg = findView(R.id.limit_recommend_msg);
        limit_old_price = findView(R.id.limit_old_price);
        limit_sales = findView(R.id.limit_sales);
        limit_goods_coupons = findView(R.id.limit_goods_coupons);
        commodityEarnPrice = findView(R.id.commodityEarnPrice);

        llMainBanner = findView(R.id.ll_main_banner);

        limitLayout = findView(R.id.limit);

        recommendAdapter = new RecommendListAdapterTwo(context , recommendList);
        recyclerView.setAdapter(recommendAdapter);

        // Binds one grid cell per ItemBean. The title and original price go through
        // CommodityImageHelper, which returns the text used for the title and price views. Sales,
        // earning and coupon values are shown with fixed prefixes and a currency sign.
        itemsAdapter = new CommonAdapter<ItemBean>(getActivity() , itemsList , R.layout.item_commodity_grid) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(ViewHolder holder, ItemBean item) {
                ImageView imageView = holder.getView(R.id.gridCommodityImage);

                Glide.with(context).load(item.getMaster_image()).into(imageView);

                ((TextView) holder.getView(R.id.gridCommodityTitle)).setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(context, item.getTitle()));

                ((TextView) holder.getView(R.id.gridCommodityOldPrice)).setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(context, item.getItem_type(), "¥" + item.getOld_price()));

                holder.setText(R.id.gridCommoditySaleNumber , "销量" + item.getSales());

                holder.setText(R.id.gridCommodityEarnPrice , "赚：¥" + item.getSelf_price());

                holder.setText(R.id.gridCommodityCouponPrice , "¥" + item.getCoupon_price());

            }
        };

        gridView.setAdapter(itemsAdapter);

        // Runs after both adapters exist, because it attaches a listener to recommendAdapter.
        setListener();

    }

    private void initRefresh(){
        refreshLayout = findView(com.dalvorix.lanxuntong.R.id.refresh_layout);
        // Starts a refresh as soon as the screen opens and enables load-more. The refresh and
        // load-more listeners are registered right after this call.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the whole screen, so paging restarts from the first page.
                pageIndex=1;
                requestGetMain();
                // Closes the refresh header a fixed 1500 ms after the request is sent. This does
                // not wait for the reply, so the header can close before the data arrives or after
                // it.
                refreshLayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page first so the request asks for the next page. If the reply
                // carries an error code, requestLikeData steps the counter back.
                pageIndex++;
                requestLikeData();
                refreshLayout.finishLoadMore(1500);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner cycling runs only while the fragment is visible. onStop pauses it and onResume
        // starts it again.
        banners.startImageCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        banners.pushImageCycle();
    }

    private void setListener(){
        group_one.setOnClickListener(this);
        group_two.setOnClickListener(this);
        group_three.setOnClickListener(this);
        group_four.setOnClickListener(this);
        limitLayout.setOnClickListener(this);
        // Looks the tapped cell up in itemsList by adapter position and opens its detail screen.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context , CommodityDetailsActivity.class);
                intent.putExtra("item_id" , itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        // Same as the grid, but indexed into recommendList.
        recommendAdapter.setListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context , CommodityDetailsActivity.class);
                intent.putExtra("item_id" , recommendList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     *
     */
    @Override
    public void initData() {
        // The first load of the screen goes through the same request as pull-to-refresh.
        requestGetMain();
    }

    /**
     * Posts with no parameters and expects a GetMainBean. The screen is updated only when what is
     * 1, the error code is 200 and data is present. Any other error code with what equal to 1
     * shows the server message as a toast, and every other outcome is ignored.
     */
    private void requestGetMain(){
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/getmain", null, context,
                GetMainBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel reply) {
                // A reply after the user has left the screen has no screen to fill.
                if(reply instanceof HttpResultNew && getActivity() != null){
                    HttpResultNew result = (HttpResultNew) reply;
                    if(result.what == 1){
                        if(result.getErrcode() == 200){
                            if(result.getData() != null){
                                GetMainBean data = (GetMainBean) result.getData();
                                // Cleared and refilled in place because the banner click listener
                                // reads this same list by position.
                                bannerList.clear();
                                bannerList.addAll(data.getBanner());
                                List<String> pics = new ArrayList<>();
                                if(bannerList != null && bannerList.size() > 0){
                                    for (BannerBean banner : bannerList) {
                                        pics.add(banner.getPic());
                                    }
                                }
                                // The banner images and click routing are replaced only when the
                                // reply has at least one picture.
                                if(pics.size() != 0){
                                    banners.setImageResources(pics, new MyViewPagerBanners.PagerBannersListener() {
                                        @Override
                                        public void onImageClick(int position, View v) {
                                            // Routes a banner tap by its type. For "view", the
                                            // prefix of click_param picks the screen and the part
                                            // after "#" is the id. For "url" or "webview" the
                                            // whole param opens in WebViewActivity. For
                                            // "systemurl" it is handed to the system viewer. Any
                                            // other type does nothing.
                                            String click_class = bannerList.get(position).getClick_class();
                                            String click_param = bannerList.get(position).getClick_param();
                                            Log.i("data===","===click_class==="+click_class);
                                            Log.i("data===","===click_param==="+click_param);
                                            if(click_class.equals("view")){
                                                if(click_param.startsWith("itemlist_class")){
                                                    Intent intent = new Intent(context , CommodityListActivity.class);
                                                    intent.putExtra("title" , "产品列表");
                                                    // For example, "itemlist_class#12" opens the list
                                                    // for category id "12" under a fixed title.
                                                    intent.putExtra("cid" , click_param.split("#")[1]);
                                                    startActivity(intent);
                                                }else if(click_param.startsWith("itemdetail")){
                                                    Intent intent = new Intent(context , CommodityDetailsActivity.class);
                                                    // For example, "itemdetail#345" opens the detail
                                                    // screen of item "345".
                                                    intent.putExtra("item_id" , click_param.split("#")[1]);
                                                    startActivity(intent);
                                                }else if(click_param.startsWith("itemlist_tag")){
                                                    Intent intent = new Intent(context , CommodityListActivity.class);
                                                    // The same segment after "#" serves as both the list
                                                    // title and its tag filter.
                                                    intent.putExtra("title" , click_param.split("#")[1]);
                                                    intent.putExtra("tag" , click_param.split("#")[1]);
                                                    startActivity(intent);
                                                }
                                            }else if(click_class.equals("url") || click_class.equals("webview")){
                                                Intent i = new Intent(context , WebViewActivity.class);
                                                i.putExtra("url" , click_param);
                                                startActivity(i);
                                            }else if(click_class.equals("systemurl")){
                                                // A bare ACTION_VIEW intent carrying the URI, so the
                                                // system picks the app that handles it.
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(click_param);
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    banners.startImageCycle();
                                }
                                // The scrolling text needs the window manager in init before
                                // startScroll. The getActivity() check above keeps this call from
                                // running without an activity.
                                textView.setText(data.getLed());
                                textView.init(getActivity().getWindowManager());
                                textView.startScroll();

                                // Cleared first so a refresh replaces the promo images instead of
                                // adding another copy below the old ones.
                                llMainBanner.removeAllViews();
                                if(data.main_banner == null || data.main_banner.size() == 0){
                                }else{
                                    Log.e("main_banner===" , "===main_banner.size()==="+data.main_banner.size());
                                    for (int i = 0; i < data.main_banner.size(); i++) {
                                        ImageView imageView = new ImageView(mContext);
                                        // Each image fills the width and keeps its aspect ratio,
                                        // because setAdjustViewBounds lets the height follow the
                                        // loaded picture.
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        imageView.setAdjustViewBounds(true);
                                        Glide.with(mContext).load(data.main_banner.get(i).img).into(imageView);
                                        // Read into locals for each image, so every listener keeps
                                        // its own click_class and click_param pair. The routing
                                        // below follows the same rules as the banner.
                                        String click_class = data.main_banner.get(i).getClick_class();
                                        String click_param = data.main_banner.get(i).getClick_param();
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Log.i("data===","===click_class==="+click_class);
                                                Log.i("data===","===click_param==="+click_param);
                                                if(click_class.equals("view")){
                                                    if(click_param.startsWith("itemlist_class")){
                                                        Intent intent = new Intent(context , CommodityListActivity.class);
                                                        intent.putExtra("title" , "产品列表");
                                                        intent.putExtra("cid" , click_param.split("#")[1]);
                                                        startActivity(intent);
                                                    }else if(click_param.startsWith("itemdetail")){
                                                        Intent intent = new Intent(context , CommodityDetailsActivity.class);
                                                        intent.putExtra("item_id" , click_param.split("#")[1]);
                                                        startActivity(intent);
                                                    }else if(click_param.startsWith("itemlist_tag")){
                                                        Intent intent = new Intent(context , CommodityListActivity.class);
                                                        intent.putExtra("title" , click_param.split("#")[1]);
                                                        intent.putExtra("tag" , click_param.split("#")[1]);
                                                        startActivity(intent);
                                                    }
                                                }else if(click_class.equals("url") || click_class.equals("webview")){
                                                    Intent i = new Intent(context , WebViewActivity.class);
                                                    i.putExtra("url" , click_param);
                                                    startActivity(i);
                                                }else if(click_class.equals("systemurl")){
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.intent.action.VIEW");
                                                    Uri content_url = Uri.parse(click_param);
                                                    intent.setData(content_url);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                        llMainBanner.addView(imageView);
                                    }
                                }

                                // Replaces the grid contents with the first page from the main
                                // reply. An empty or missing list leaves the grid empty.
                                itemsList.clear();
                                if(data.getItems() != null && data.getItems().size() > 0){
                                    itemsList.addAll(data.getItems());
                                }
                                itemsAdapter.notifyDataSetChanged();

                                recommendList.clear();
                                if(data.getRecommend_items() != null && data.getRecommend_items().size() > 0){
                                    recommendList.addAll(data.getRecommend_items());
                                    // The last recommended item becomes the limited-time item. It
                                    // stays in the horizontal row as well.
                                    limitGoods = recommendList.get(recommendList.size() - 1);
                                    refreshLimitGoods();
                                }
                                // Notified even when the list came back empty, so an old row is
                                // cleared from view.
                                recommendAdapter.notifyDataSetChanged();
                            }
                        }else{
                            ToastUtil.show(result.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    /**
     * Fetches one page of items with no search text, sort or tag, category "0" and ten items per
     * page. The page number is sent as a string.
     */
    private void requestLikeData(){
        HashMap<String , Object> map = new HashMap<>();
        map.put("q" , "");
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid" , "0");
        map.put("pagesize" , 10);
        map.put("page" , String.valueOf(pageIndex));
        map.put("tag" , "");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/items", map, getActivity(),
                ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel reply) {
                if(reply instanceof HttpResultNew){
                    HttpResultNew result = (HttpResultNew) reply;
                    if(result.what == 1){
                        if(result.getErrcode() == 200){
                            if(result.getData() != null){
                                ItemsBean data = (ItemsBean) result.getData();
                                if(data.getItem() != null){
                                    // New items are appended after the existing ones, and the grid
                                    // positions of earlier items do not change.
                                    itemsList.addAll(data.getItem());
                                }
                                itemsAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // Steps the page back so the next load-more asks for the same page
                            // again.
                            pageIndex--;
                            ToastUtil.show(result.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    @SuppressLint("SetTextI18n")
    private void refreshLimitGoods(){
        // The countdown is restarted on every call, running to the coming midnight in local time.
        countdownView.start(getCountDownNum());
        // Fills the panel only when an item is present; otherwise the views keep their previous
        // values.
        if(limitGoods != null){
            Glide.with(context).load(limitGoods.getMaster_image()).into(limit_master_img);
            limit_title.setText(limitGoods.getTitle());
            limit_recommend_msg.setText(limitGoods.getRecommend_msg());
            limit_old_price.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(context, limitGoods.getItem_type(), "¥" + limitGoods.getOld_price()));
            commodityEarnPrice.setText("赚：¥"+limitGoods.getSelf_price());
            limit_sales.setText("月销 " + limitGoods.getSales());
            limit_goods_coupons.setText("¥" +  limitGoods.getCoupon_price());
        }
    }

    /**
     * 处理回调的Fragment数据
     *
     * @param data
     */
    @Override
    public void onActivityFragmentResult(String data) {

    }

    /**
     * 获取距次日零点的剩余毫秒数
     */
    public long getCountDownNum(){
        // Moves the date forward one day and zeroes the time fields to get the next local
        // midnight, then subtracts the current time. At 22:30:00 this gives 1.5 hours, or
        // 5,400,000 ms. Adding the day also handles the change of month or year.
        Calendar calendar=Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR,1);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis()-System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog only if it is still showing, then drops the reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against each shortcut. The limited-time panel is
        // checked last.
        if(v == group_one){
            setGroupListener(0);
        }
        if(v == group_two){
            setGroupListener(1);
        }
        if(v == group_three){
            setGroupListener(2);
        }
        if(v == group_four){
            setGroupListener(3);
        }
        // The guard keeps an empty recommended list from being indexed. The item opened is the
        // same last element shown in the panel.
        if(v == limitLayout && !recommendList.isEmpty()){
            Intent intent = new Intent(context , CommodityDetailsActivity.class);
            intent.putExtra("item_id" , recommendList.get(recommendList.size() - 1).getItem_id());
            startActivity(intent);
        }
    }

    /**
     * Indexes 0 to 2 open the item list filtered by a fixed tag and title. Index 3 sends the sign
     * request instead of opening a screen. Any other value does nothing.
     */
    private void setGroupListener(int position){
        switch (position){
            case 0:
                Intent nineNineIntent = new Intent(context , CommodityListActivity.class);
                nineNineIntent.putExtra("tag" , "9k9");
                nineNineIntent.putExtra("title" , "9.9包邮");
                startActivity(nineNineIntent);
                break;
            case 1:
                Intent chosenIntent = new Intent(context , CommodityListActivity.class);
                chosenIntent.putExtra("tag" , "chosen");
                chosenIntent.putExtra("title" , "聚划算");
                startActivity(chosenIntent);
                break;
            case 2:
                Intent intent = new Intent(context , CommodityListActivity.class);
                intent.putExtra("tag" , "popular");
                intent.putExtra("title" , "排行榜");
                startActivity(intent);
                break;
            case 3:
                requestSignDay();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the cached account and password to the sign path. The reply's errmsg is shown in the
     * dialog whatever the outcome.
     */
    public void requestSignDay() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/signday", map, String.class,
                new HttpCallBackListener<String>() {
                    @Override
                    public void onBack(HttpResult<String> httpResult) {
                        showSignDialog(httpResult.errmsg);
                    }
                });
    }

    private void showSignDialog(String message) {
        // Creates a new dialog on every reply and registers this fragment for its buttons.
        dialog = new SignDialog(context, R.style.DefaultDialog);
        dialog.setMessage(message);
        dialog.setCallResult(this);
        dialog.show();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAffirm() {
        // Confirming closes the dialog. Cancelling is handled by the empty onCancel above, which
        // does nothing.
        dialog.cancel();
    }
}
