package com.shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.BaseFragment;
import com.bralevo.R;
import com.bralavik.activity.NewShopActivity;
import com.bralavik.activity.OrderActivity;
import com.bralavik.activity.SearchActivity;

/**
 * 商城 tab (MainActivity's tab 2, the page the app opens on): the entry to the mall screens,
 * the mall home, the product search and the order list.
 */
public class ShoppingMallRootFragment extends BaseFragment implements View.OnClickListener {

    private TextView mallTitle;
    private View mallHome, mallSearch, mallOrder;

    @Override
    protected int getLayout() {
        return R.layout.fragment_shopping_mall;
    }

    @Override
    protected void initView() {
        mallTitle = requireView().findViewById(R.id.mall_title);
        mallHome = requireView().findViewById(R.id.mall_home);
        mallSearch = requireView().findViewById(R.id.mall_search);
        mallOrder = requireView().findViewById(R.id.mall_order);
    }

    @Override
    protected void setListener() {
        // initView must have run first, or these fields are still null.
        mallHome.setOnClickListener(this);
        mallSearch.setOnClickListener(this);
        mallOrder.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mallTitle.setText(getString(R.string.screens_mall_title));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the ones found in initView; any other view is
        // ignored.
        if (v == mallHome) {
            // The intent is built with the host activity as context, and every tap opens a new
            // screen.
            startActivity(new Intent(mBaseActivity(), NewShopActivity.class));
        } else if (v == mallSearch) {
            startActivity(new Intent(mBaseActivity(), SearchActivity.class));
        } else if (v == mallOrder) {
            startActivity(new Intent(mBaseActivity(), OrderActivity.class));
        }
    }
}
