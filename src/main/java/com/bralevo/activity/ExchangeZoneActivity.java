/*
 * Shows an exchange area screen made of a full-width image carousel, a scrolling text line and a
 * tab strip whose pages come from a category list fetched from the server. onCreate looks up the
 * views, wires the record link, issues the banner and category requests and installs the
 * pull-to-refresh handlers. Both requests send the account and password from UserDataCache. The
 * banner reply fills the carousel and the scrolling text, and the category reply refills titleList
 * and rebuilds the ViewPager adapter and tabs. Refresh and load-more gestures pass the current
 * page's category id to the FragmentRefreshCallback registered through setRefreshCallback.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.activity.adapter.TabLayoutAdapter;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.GetBannerBean;
import com.bralevo.data.bean.GetClassBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.util.FragmentRefreshCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeZoneActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the newest instance and cleared when that instance is destroyed.
     */
    public static ExchangeZoneActivity exchangeZoneActivity;
    private TextView exchange_zone_record;
    private MyViewPagerBanners myViewPagerBanners;
    private MyText textView;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private TabLayoutAdapter tabLayoutAdapter;
    /**
     * Categories from the last successful class request. The same list object is given to the
     * adapter, so a ViewPager index also indexes this list. It stays empty until that reply
     * arrives.
     */
    private List<GetClassBean> titleList = new ArrayList<>();
    private RefreshLayout refreshLayout;
    // 刷新回调
    private FragmentRefreshCallback refreshCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange_zone);
        // The static reference is set before any request is issued.
        exchangeZoneActivity = this;

        // initView must run first, because setListener and the reply callbacks use the views it
        // looks up.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        exchange_zone_record = (TextView) findViewById(R.id.exchange_zone_record);
        myViewPagerBanners = (MyViewPagerBanners) findViewById(R.id.exchange_zone_banner);

        // 轮播图宽度占满屏幕，高度为宽度的 2/5
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        linearParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        // For a 1080 px wide screen the banner becomes 1080 x 432. The multiply happens before the
        // integer divide, so the result is truncated only once.
        linearParams.height = GlobalData.getInstance().screenData.getScreenWidth() * 2 / 5;
        myViewPagerBanners.setLayoutParams(linearParams);


        textView = (MyText) findViewById(R.id.exchange_zone_text);

        tabLayout = (TabLayout) findViewById(R.id.exchange_zone_tablayout);
        viewpager = (ViewPager) findViewById(R.id.exchange_zone_viewpager);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    private void setListener() {
        exchange_zone_record.setOnClickListener(this);
    }

    private void initData() {
        requestData();
        // requestData runs before the listeners are installed. A pull that comes before the
        // category reply finds titleList empty and only ends the animation.
        setRefresh();
    }

    /**
     * There is one receiver for refresh and load-more events, and a later call replaces the
     * earlier one.
     */
    public void setRefreshCallback(FragmentRefreshCallback refreshCallback){
        this.refreshCallback =  refreshCallback;
    }

    private void setRefresh() {
        // Turns on the pull-up load-more gesture alongside pull-down refresh.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.i("data===", "===onRefresh1===");

                // With no categories loaded there is no page id to pass, so the only effect is
                // closing the refresh indicator below.
                if (titleList == null || titleList.size() == 0){

                }else {
                    Log.i("data===", "===id===" + titleList.get(viewpager.getCurrentItem()).id);
                    Log.i("data===", "===name===" + titleList.get(viewpager.getCurrentItem()).name);

                    // The current ViewPager index selects the category. For example, on the third
                    // tab getCurrentItem() is 2, so titleList.get(2).id is passed.
                    refreshCallback.refreshData(titleList.get(viewpager.getCurrentItem()).id);
                }
                // Closes the indicator after a fixed 1500 ms delay that is not tied to any reply
                // from the callback.
                refreshLayout.finishRefresh(1500);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.i("data===", "===onLoadMore1===");

                if (titleList == null || titleList.size() == 0){

                }else {
                    // Uses the same page-to-category lookup as the refresh path.
                    refreshCallback.loadMore(titleList.get(viewpager.getCurrentItem()).id);
                }

                refreshLayout.finishLoadMore(1500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // setListener registers only the record link with this listener.
        if (view == exchange_zone_record) {
            Intent intent = new Intent(ExchangeZoneActivity.this, ExchangeRecordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The carousel resumes each time the screen returns to the foreground, and onStop pauses
        // it again.
        myViewPagerBanners.startImageCycle();
    }


    @Override
    protected void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance that
        // already replaced it stays reachable.
        if (exchangeZoneActivity == this) {
            exchangeZoneActivity = null;
        }
    }

    /**
     * Reissues both requests, and each reply replaces only the content it owns.
     */
    public void requestData() {
        requestGetBanner();
        requestGetClass();
    }

    public void setBannerData(final List<GetBannerBean.Banner> list) {
        // Image URLs are copied in list order, so a carousel position maps back to the same index
        // of list.
        List<String> imageResources = new ArrayList<String>();

        for (GetBannerBean.Banner banner : list) {
            imageResources.add(banner.img);
        }

        this.myViewPagerBanners.setImageResources(imageResources, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(ExchangeZoneActivity.this, WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                // position indexes the original banner list, which the listener keeps through the
                // final parameter.
                intent.putExtra("url", list.get(position).url);
                startActivity(intent);
            }
        });
        // setImageResources starts the carousel; a stopped screen keeps it paused until onResume.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.myViewPagerBanners.pushImageCycle();
        }
    }


    public void setMyTextData(String str) {
        textView.setText(str);
        textView.init(getWindowManager());
        textView.startScroll();
    }

    //轮播图
    public void requestGetBanner() {
        Map<String, String> params = new HashMap<String, String>();
        // Credentials are read from UserDataCache at call time, so a later requestData sends
        // whatever account is cached then.
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need3/getbanner", params, GetBannerBean.class, new HttpCallBackListener<GetBannerBean>() {
            @Override
            public void onBack(HttpResult<GetBannerBean> result) {
                // The screen was left before the reply: Glide refuses to load into a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                // A nonzero errcode only shows errmsg as a toast. A zero code with null data
                // changes nothing on screen.
                int errCode = result.errcode;
                if (errCode == 0) {
                    GetBannerBean bean = result.data;
                    if (bean != null) {

                        // A missing or empty banner list leaves the current carousel as it is,
                        // while the scrolling text is still handled on its own.
                        if (bean.banner != null && bean.banner.size() > 0) {
                            setBannerData(bean.banner);
                        }

                        if (bean.led != null) {
                            setMyTextData(bean.led);
                        }

                    }
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });

    }

    //分类标签
    public void requestGetClass() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need3/getclass", params, GetClassBean.class, new HttpCallBackListener<List<GetClassBean>>() {
            @Override
            public void onBack(HttpResult<List<GetClassBean>> result) {
                int errCode = result.errcode;
                if (errCode == 0) {
                    List<GetClassBean> list = result.data;
                    if (list != null) {

                        // Refilling in place keeps the same titleList object that the gesture
                        // listeners read.
                        titleList.clear();
                        titleList.addAll(list);
                        // Every successful reply builds a new adapter, which replaces the previous
                        // one on the ViewPager.
                        tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(), titleList);
                        // Keeps one page on each side of the current one alive.
                        viewpager.setOffscreenPageLimit(1);
                        viewpager.setAdapter(tabLayoutAdapter);
                        //tablayout要在ViewPager设置完适配器之后，否则tab标签不显示
                        tabLayout.setupWithViewPager(viewpager);
                        // Each successful reply returns the pager to the first tab, so index 0 is
                        // the page that later refreshes act on.
                        viewpager.setCurrentItem(0);
                        tabLayoutAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });

    }
}
