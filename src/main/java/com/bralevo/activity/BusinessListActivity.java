/*
 * Shows a screen of shop listings split into tabs, one tab per category returned by the server. On
 * creation it reads the type extra, picks the header title from it, makes the back button close
 * the screen, then posts the cached account and password to "need2/class". On success, each
 * returned category gives one tab title and one ShopingFragment built from the type and the
 * category id. The fragments and titles go to a pager adapter, and the tab strip is bound to the
 * pager. On failure the server's message is shown as a toast.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.ShopingBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralavik.adapter.TitleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessListActivity extends FragmentActivity {

    /**
     * Intent extra key read into type. "1" selects the recommended title; any other value,
     * including a missing extra, gives the nearby title.
     */
    public static String KEY_TYPE = "type";

    private TabLayout     tabLayout;
    private ViewPager     viewpager;
    private ImageView     left_button;
    private TextView      base_title;
    private String        type;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        // Created before the request so requestTopData can show it and its callback can dismiss
        // it.
        progressDialog = CustomProgressDialog.createDialog(this);
        tabLayout = findViewById(R.id.tab);
        viewpager = findViewById(R.id.viewpager);
        left_button = findViewById(R.id.left_button);
        base_title = findViewById(R.id.base_title);

        // type may be null if the extra is absent, and it is passed unchanged to every fragment.
        type = getIntent().getStringExtra(KEY_TYPE);
        if("1".equals(type))
            base_title.setText("推荐商家");
        else
            base_title.setText("附近商家");
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestTopData();
    }

    private void requestTopData() {
        // 请求顶部标题栏
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need2/class", map, ShopingBean.class,
                new HttpCallBackListener() {
                    @Override
                    public void onBack(HttpResult result) {
                        // Dismissed before errcode is checked, so the dialog closes on both the
                        // success and the error path.
                        progressDialog.dismiss();
                        if (result.errcode == 0) {
                            List<Fragment> fragmentList = new ArrayList<>();
                            @SuppressWarnings("unchecked")
                            ArrayList<ShopingBean> list = (ArrayList<ShopingBean>) result.data;
                            // Titles and fragments are filled at the same index, so tab i is
                            // labelled with category i. An empty list gives a pager with no tabs.
                            String[] titles = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                titles[i] = list.get(i).getName();
                                String id = list.get(i).getId();
                                // 设置底部fragment视图
                                ShopingFragment localFragment = ShopingFragment.newInstance(type, id);
                                fragmentList.add(localFragment);
                            }
                            // The tab strip below takes its tabs from the pager once this adapter
                            // is set.
                            TitleFragmentPagerAdapter mAdapter = new TitleFragmentPagerAdapter(
                                    getSupportFragmentManager(), fragmentList, titles);
                            // viewpager加载adapter
                            viewpager.setAdapter(mAdapter);
                            // tab_title设置viewpager
                            tabLayout.setupWithViewPager(viewpager);
                        } else {
                            ToastUtil.show(result.errmsg);
                        }
                    }
                });
    }
}
