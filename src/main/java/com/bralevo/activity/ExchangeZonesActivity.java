/*
 * Runs an exchange area screen with its own title bar. A back area closes it, and both a
 * right-hand title link and a body link open the exchange record screen; below these sit a
 * full-width carousel, a scrolling text line and category tabs. onCreate looks up the views, sets
 * the click listener and calls requestData, which marks the screen refreshable and issues the
 * banner and category requests with credentials from UserDataCache. Other code can call
 * refreshData through the static instance to reload both, and onDestroy turns that off.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.activity.adapter.TabLayoutsAdapter;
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
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeZonesActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Points to the newest instance and is cleared when that instance is destroyed.
     */
    public static ExchangeZonesActivity exchangeZonesActivity;
    private TextView exchange_zones_record;
    private MyViewPagerBanners myViewPagerBanners;
    private MyText textView;
    private TabLayout tabLayout;
    private ViewPager viewpager;

    private List<GetClassBean> titleList = new ArrayList<>();
    /**
     * This is false until requestData first runs and false again after onDestroy. refreshData does
     * nothing while it is false.
     */
    private boolean isRefreshData = false;

    private LinearLayout backLayout, rightLayout;
    private TextView centerText, rightText;
    private TabLayoutsAdapter tabLayoutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange_zones);

        initView();
        setListener();
        initData();


    }

    private void initView() {
        // The title bar ids come from the com.dalvorix.lanxuntong R class, not com.bralevo.R, so
        // the layout must include views with those ids.
        backLayout = findView(com.dalvorix.lanxuntong.R.id.back_layout);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeZonesActivity.this.finish();
            }
        });

        centerText = findView(com.dalvorix.lanxuntong.R.id.center_text);
        centerText.setText("兑换专区");

        // Both this title link and exchange_zones_record open ExchangeRecordActivity.
        rightLayout = findView(R.id.right_layout);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeZonesActivity.this, ExchangeRecordActivity.class);
                ExchangeZonesActivity.this.startActivity(intent);
            }
        });
        rightText = findView(R.id.right_text);
        rightText.setText("兑换记录");

        // The static reference is set partway through initView, before the remaining lookups. The
        // requests are issued later, from initData.
        exchangeZonesActivity = this;
        exchange_zones_record = findView(R.id.exchange_zones_record);
        myViewPagerBanners = findView(R.id.exchange_zones_banner);

        // 轮播图宽度占满屏幕，高宽比 256:640
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        linearParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        // Height is width * 256 / 640. For example, a 1080 px width gives 276480 / 640 = 432 px,
        // the same ratio as 2/5.
        linearParams.height = GlobalData.getInstance().screenData.getScreenWidth() *256/640;
        myViewPagerBanners.setLayoutParams(linearParams);

        textView = findView(R.id.exchange_zones_text);

        tabLayout = findView(R.id.exchange_zones_tablayout);
        viewpager = findView(R.id.exchange_zones_viewpager);
    }

    private void setListener() {
        // Only this view uses the activity itself as its click listener, while the title bar areas
        // have their own anonymous listeners.
        exchange_zones_record.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == exchange_zones_record) {
            Intent intent = new Intent(ExchangeZonesActivity.this, ExchangeRecordActivity.class);
            startActivity(intent);
        }
    }


    private void initData() {
        requestData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes sliding each time the screen comes back to the foreground, and onStop pauses it.
        myViewPagerBanners.startImageCycle();
    }


    @Override
    protected void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();

    }

    public void requestData() {
        // The flag is set before the requests go out, so refreshData works from the first call on,
        // even before any reply.
        isRefreshData = true;
        requestGetBanner();
        requestGetClass();
    }

    public void refreshData() {

        // A call that comes before the first requestData or after onDestroy is ignored.
        if (isRefreshData) {
            requestData();
        }

    }

    public void setBannerData(final List<GetBannerBean.Banner> list) {
        // Images follow banner order, so the clicked position indexes the same entry of list.
        List<String> imageResources = new ArrayList<String>();

        for (GetBannerBean.Banner banner : list) {
            imageResources.add(banner.img);
        }

        this.myViewPagerBanners.setImageResources(imageResources, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(ExchangeZonesActivity.this, WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                intent.putExtra("url", list.get(position).url);
                startActivity(intent);
            }
        });
        // Restarts the carousel right away after new images, not only in onResume; a stopped screen
        // keeps it paused until onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.myViewPagerBanners.startImageCycle();
        } else {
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
        // Credentials are read from UserDataCache each time a request is built.
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need3/getbanner", params, GetBannerBean.class, new HttpCallBackListener<GetBannerBean>() {
            @Override
            public void onBack(HttpResult<GetBannerBean> result) {
                // The screen was left before the reply: Glide refuses to load into a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                int errCode = result.errcode;
                // A nonzero errcode only shows errmsg as a toast, and a zero code with null data
                // changes nothing.
                if (errCode == 0) {
                    GetBannerBean bean = result.data;
                    if (bean != null) {

                        // Missing or empty banners keep the old carousel, and the led text is
                        // still applied if present.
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

                        // titleList is refilled in place, and the adapter receives this same list
                        // object.
                        titleList.clear();
                        titleList.addAll(list);
                        // A new adapter replaces the old one on every successful reply.
                        tabLayoutAdapter = new TabLayoutsAdapter(getSupportFragmentManager(), titleList);
                        viewpager.setOffscreenPageLimit(1);
                        viewpager.setAdapter(tabLayoutAdapter);
                        //tablayout要在ViewPager设置完适配器之后，否则tab标签不显示
                        tabLayout.setupWithViewPager(viewpager);
                        // Each reload jumps back to the first tab.
                        viewpager.setCurrentItem(0);
                        tabLayoutAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Blocks refreshData on this instance after destroy, for any caller still holding it.
        isRefreshData = false;
        // The static reference is cleared only if no newer instance has taken it over.
        if (exchangeZonesActivity == this) {
            exchangeZonesActivity = null;
        }
    }


    /**
     * This is an unchecked generic cast, so the type is inferred from the assignment target. A
     * wrong id-to-type pairing throws ClassCastException where the result is assigned, not at
     * compile time.
     */
    protected <V> V findView(int resId) {
        return (V) findViewById(resId);
    }
}
