/*
 * Shows the user's order list with pull-down refresh, pull-up paging and an action that clears all
 * orders. onCreate shows a progress dialog and calls initData, which replaces the list and creates
 * a new adapter. moreLoadingListener increments pageIndex, and lodeData appends the next page to
 * the same list and adapter. A pull-down is handled by mHandler after a delay. The clear button
 * opens a confirm dialog whose onAffirm sends the clear request and empties the list on success.
 * Tapping an order opens product detail for its item id.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomDialog;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.ToastUtil;
import com.bralavik.adapter.OderAdapter;
import com.bralavik.bean.OderListBean;
import com.bralavik.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnRefreshListener, OnDialogCallResult {
    private ImageView left_back;
    private TextView center_text;
    private SwipeRefreshLayout refresh;
    private RefreshListView shop_lv;
    private CustomProgressDialog dialog;
    /**
     * One-based page number. The handler resets it to 1 and moreLoadingListener increments it.
     */
    private int pageIndex = 1;
    private List<OderListBean> oderListBeens = new ArrayList<>();
    /**
     * Handles message 1, posted 1600 ms after a pull-down. It clears the list, resets the page and
     * reloads page 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                oderListBeens.clear();
                pageIndex = 1;
                refresh.setRefreshing(false);
                initData(pageIndex);
                if (oderAdapter != null) {
                    oderAdapter.notifyDataSetChanged();
                }

            }
        }

    };
    private OderAdapter oderAdapter;
    private LinearLayout clear_btn;
    /**
     * A new confirm dialog is built on each clear tap. onCancel and onAffirm close the latest one.
     */
    private CustomDialog cleanDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        // initView must run before initData, because initData writes the title into center_text.
        initView();
        initData(pageIndex);
        setListener();
    }

    private void initView() {
        left_back = findViewById(R.id.left_back);
        center_text = findViewById(com.dalvorix.lanxuntong.R.id.center_text);
        refresh = findViewById(R.id.refresh);
        shop_lv = findViewById(R.id.shop_lv);
        // The right side of the title bar acts as the clear-orders button.
        clear_btn = findViewById(R.id.right_layout);

    }

    private void setListener() {
        left_back.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        shop_lv.setOnRefreshListener(this);
        clear_btn.setOnClickListener(this);
        shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the list index, since this screen adds no
                // header view.
                String item_id = oderListBeens.get(position).getItem_id();
                Intent intent = new Intent(OrderActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("item_id",item_id);
                startActivity(intent);
            }
        });

    }

    /**
     * Loads a page of 10 orders and replaces the whole list. Only page 1 is loaded through this
     * path.
     */
    private void initData(int pageIndex) {
        center_text.setText("我的订单");
        Map<String, Object> map = new HashMap();
        map.put("page", pageIndex);
        map.put("pagesize", 10);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/orders", map, this, OderListBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    final HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                    if (httpResult.what == 1) {
                        if (httpResult.getErrcode() == 200) {
                            // Clears the list regardless of page, because this path always starts
                            // the list over.
                            if (oderListBeens != null) {
                                oderListBeens.clear();
                            }
                            if (httpResult.getData() != null) {
                                List<OderListBean> oderListBeen = (List<OderListBean>) httpResult.getData();
                                oderListBeens.addAll(oderListBeen);
                                // A new adapter is bound on each success, and lodeData later
                                // relies on it to append.
                                oderAdapter = new OderAdapter(OrderActivity.this, oderListBeens, R.layout.newshopoder_item);
                                shop_lv.setAdapter(oderAdapter);
                                System.out.println("//newShopBean///" + oderListBeen);
                                // A nonzero multiple of 10 marks a full last page, so more may
                                // exist. For example, 10 orders passes true and 7 passes false.
                                if (oderListBeens.size() > 0 && oderListBeens.size() % 10 == 0) {
                                    shop_lv.onRefreshComplete(true);

                                } else {
                                    shop_lv.onRefreshComplete(false);
                                }
                            }
                        } else {
                            String msg = httpResult.getMsg();
                            Toast.makeText(OrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        // Hides the onCreate progress dialog after any completed result.
                        dialog.dismiss();
                    }
                }
            }
        }, 1, true);
    }

    @Override
    public void onClick(View v) {
        if (v == left_back) {
            finish();
        }
        if (v == clear_btn) {
            showCleanDialog();
        }

    }

    private void showCleanDialog() {
        cleanDialog = new CustomDialog(this, R.style.DefaultDialog);
        cleanDialog.setMessage("是否清空我的订单？");
        cleanDialog.setCallResult(this);
        cleanDialog.show();
    }
    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        mHandler.sendEmptyMessageDelayed(1, 1600);
    }

    /**
     * 上拉加载
     */
    @Override
    public void moreLoadingListener() {
        pageIndex++;
        lodeData(pageIndex);
    }

    /**
     * Appends the next page of orders to the list. It expects oderAdapter to have been created by
     * initData.
     */
    private void lodeData(int pageIndex) {
        center_text.setText("我的订单");
        Map<String, Object> map = new HashMap();
        map.put("page", pageIndex);
        map.put("pagesize", 10);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/orders", map, this, OderListBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    final HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                    if (httpResult.what == 1) {
                        if (httpResult.getErrcode() == 200) {

                            if (httpResult.getData() != null) {
                                List<OderListBean> orders = (List<OderListBean>) httpResult.getData();
                                oderListBeens.addAll(orders);
                                oderAdapter.notifyDataSetChanged();

                                if (oderListBeens.size() > 0 && oderListBeens.size() % 10 == 0) {
                                    shop_lv.onRefreshComplete(true);

                                } else {
                                    shop_lv.onRefreshComplete(false);
                                }
                            }
                        } else {
                            String msg = httpResult.getMsg();
                            Toast.makeText(OrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }, 1, true);
    }

    /**
     * Closes the confirm dialog without sending anything.
     */
    @Override
    public void onCancel() {
        if (cleanDialog != null && cleanDialog.isShowing()) {
            cleanDialog.cancel();
        }
    }

    @Override
    public void onAffirm() {
        if (cleanDialog != null && cleanDialog.isShowing()) {
            cleanDialog.cancel();
        }
        // The clear request is authenticated with the cached account and password.
        Map<String, Object> map = new HashMap();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/orderclean", map, this, String.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    final HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                    // Empties the list only when the server reports 200. The server's message is
                    // shown either way.
                    if (httpResult.getErrcode() == 200) {
                        oderListBeens.clear();
                        if (oderAdapter != null) {
                            oderAdapter.notifyDataSetChanged();
                        }
                    }
                    ToastUtil.show(httpResult.getMsg());
                }
                }
        }, 1, true);
    }
}
