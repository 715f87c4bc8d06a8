/*
 * Hosts a tabbed pager of product list fragments, one TaoShopListFragment per tab title passed in
 * the "list" extra. onCreate reads the title, a ClassBean, a start position, the titles and an
 * index from the intent. initData then builds the fragments, and initViews wires them to the
 * ViewPager and TabLayout and selects the start tab. The index and ClassBean are exposed through
 * public getters.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.activity.adapter.GoodsListTabLayoutAdapter;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.fragment.TaoShopListFragment;

import java.util.ArrayList;
import java.util.List;

public class TaoShopModuleActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = TaoShopModuleActivity.class.getName();
    private TextView title;
    private LinearLayout left_layout;
    private String title_text;
    private ClassBean classBean;
    private int index;
    private int position;

    /**
     * Kept in the same order as the titles in list, so tab i shows fragment i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> list = new ArrayList<>();
    private GoodsListTabLayoutAdapter goodsListTabLayoutAdapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;


    /**
     * Returns the index from the intent, or 0 when that extra was absent or -1.
     */
    public int getIndex() {
        return index;
    }

    public ClassBean getClassBean() {
        return classBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // Each extra is applied only when present. Otherwise the field keeps its default:
        // title_text stays null and list stays empty.
        if (getIntent().getStringExtra("title") != null) {
            title_text = getIntent().getStringExtra("title");
        }
        if (getIntent().getExtras() != null) {
            classBean = getIntent().getExtras().getParcelable("class_bean");
        }
        // -1 marks a missing extra, so an absent position, or an explicit -1, leaves position at
        // 0.
        if (getIntent().getIntExtra("position", -1) != -1) {
            position = getIntent().getIntExtra("position", 0);
        }
        if (getIntent().getStringArrayListExtra("list") != null) {
            list = getIntent().getStringArrayListExtra("list");
        }
        for (int x = 0; x < list.size(); x++) {
            Log.i("data===", "===list.get(i)===" + list.get(x));
        }
        if (getIntent().getIntExtra("index", -1) != -1) {
            index = getIntent().getIntExtra("index", 0);
        }

        initData();
        initViews();
    }

    private void initData() {
        Log.d(TAG, "initData: classBean的名字——"+(classBean == null ? null : classBean.getClass_name()));
        Log.d(TAG, "initData: list长度——"+list.size());
        fragments.clear();
        // Creates one fragment per title and passes it its tab index. With no titles the pager
        // gets no pages.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                fragments.add(new TaoShopListFragment(i));
                Log.d(TAG, "initData: 添加Fragment");
            }
        }
    }

    private void initViews() {
        tabLayout = findViewById(com.dalvorix.lanxuntong.R.id.magic_indicator);
        viewPager = findViewById(R.id.module_vp);
        title = findViewById(com.dalvorix.lanxuntong.R.id.center_text);
        if (!TextUtils.isEmpty(title_text)) {
            title.setText(title_text);
        }
        left_layout = findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);

        // The adapter receives the titles and the fragments together. Their sizes match because
        // initData built one fragment per title.
        goodsListTabLayoutAdapter = new GoodsListTabLayoutAdapter(getSupportFragmentManager(), list, fragments);
        viewPager.setAdapter(goodsListTabLayoutAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });
        // setupWithViewPager builds the tabs from the pager's adapter, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Selects the starting tab, which is 0 when no position was given.
        viewPager.setCurrentItem(position);

    }

    @Override
    public void onClick(View view) {
        // Only the back layout is handled, and clicking it closes the screen.
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }
}
