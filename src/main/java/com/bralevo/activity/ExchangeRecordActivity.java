/*
 * Shows the user's exchange history as a paged list with pull-to-refresh and load-more, and can
 * clear the whole history. initData builds the adapter over dataList before enabling refresh, and
 * autoRefresh then fetches the first page. pageIndex is shared by the listeners and the reply
 * handler: refresh sets it to 1, load-more increments it, and the handler rolls it back when a
 * later page fails or comes back empty. Page 1 replaces the list and later pages are appended. The
 * clear button opens a confirm dialog that calls back into onCancel or onAffirm here.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.view.CustomDialog;
import com.bralevo.activity.view.MyListView;
import com.bralevo.activity.view.OnDialogCallResult;
import com.bralevo.data.bean.ExchangeListBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ChangeColorUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener, OnDialogCallResult {

    private MyListView listView;                                    // 列表

    private CustomDialog cleanDialog;                               // 清空

    private RefreshLayout refreshLayout;                            // 刷新

    /**
     * The adapter holds this same list, so replies change it in place and then call
     * notifyDataSetChanged.
     */
    private List<ExchangeListBean> dataList = new ArrayList<>();
    private CommonAdapter<ExchangeListBean> adapter;

    /**
     * Pages are counted from 1, as the refresh listener resets it to 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        addBackListener();
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        listView = (MyListView)findViewById(R.id.exchange_record_list);
        listView.setFocusable(false);
    }

    private void setListener() {

    }

    private void initData() {
        setMidTitle("兑换记录");
        // The adapter must exist before setRefresh, because autoRefresh starts a request whose
        // reply calls adapter.notifyDataSetChanged.
        initAdapter();
        setRefresh();
        // Taps on this button reach onClick below under R.id.right_title.
        setRightButton("清空",this);
    }

    private void setRefresh(){
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                requestExchangeList();
                // The indicator closes after a fixed 1500 ms delay, not when the reply arrives.
                refreshLayout.finishRefresh(1500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, on page 2 this asks for page 3. If page 3 comes back empty, the
                // handler sets the index back to 2, so the next load-more asks for page 3 again.
                pageIndex++;
                requestExchangeList();
                refreshLayout.finishLoadMore(1500);
            }
        });
        // Triggers the refresh listener, which loads page 1.
        refreshLayout.autoRefresh();
    }

    private void initAdapter(){
        adapter = new CommonAdapter<ExchangeListBean>(this, dataList, R.layout.item_exchange_record,true) {

            // Rows are filled by the three-argument overload below.
            @Override
            public void convert(ViewHolder holder, ExchangeListBean bean) {

            }

            @Override
            public void convert(ViewHolder holder, ExchangeListBean bean, int position) {
                super.convert(holder, bean, position);
                Glide.with(ExchangeRecordActivity.this).load(bean.img).into((ImageView)holder.getView(R.id.item_exchange_record_image));
                holder.setText(R.id.item_exchange_record_title,bean.p_name);
                if("0".equals(bean.p_mode)){
                    holder.setText(R.id.item_exchange_record_price, String.valueOf(ChangeColorUtil.changeColor("余额："+bean.p_point,"#000000",0,3)));
                }else  if("1".equals(bean.p_mode)){
                    holder.setText(R.id.item_exchange_record_price, String.valueOf(ChangeColorUtil.changeColor("金币："+bean.p_point,"#000000",0,3)));
                }

                holder.setText(R.id.item_exchange_record_time,"兑换时间："+times(bean.created));
                // Status "0" shows not yet shipped. Any other value, null included, shows shipped.
                if("0".equals(bean.status)){
                    holder.setText(R.id.item_exchange_record_number, String.valueOf(ChangeColorUtil.changeColor("状态：未发货","#000000",0,3)));
                }else{
                    holder.setText(R.id.item_exchange_record_number, String.valueOf(ChangeColorUtil.changeColor("状态：已发货","#000000",0,3)));
                }
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * 兑换记录
     */
    public void requestExchangeList(){

        Map<String,String> map = new HashMap<String,String>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("page", String.valueOf(pageIndex));
        // The page size is fixed at 10 rows.
        map.put("pagesize", "10");
        HttpRequest.getSingle().post("need3/echangelist", map,ExchangeListBean.class,  new HttpCallBackListener<List<ExchangeListBean>>() {
            @Override
            public void onBack(HttpResult<List<ExchangeListBean>> result) {
                // A failed or empty page is asked for again by the next load-more.
                if ((result.errcode != 0 || result.data == null || result.data.isEmpty()) && pageIndex > 1) {
                    pageIndex--;
                }
                if (result.errcode == 0) {
                    if (result.data != null) {
                        // pageIndex is read after any rollback. A successful but empty page 1
                        // clears the list and adds nothing, so the list shows empty.
                        if(pageIndex == 1){
                            dataList.clear();
                        }
                        dataList.addAll(result.data);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    /**
     * Takes a decimal count of seconds since the epoch and scales it to milliseconds with a long
     * multiply. For example, "60" becomes 60000 ms, formatted in the device's default time zone. A
     * null, non-numeric or out-of-int-range string makes Integer.parseInt throw
     * NumberFormatException.
     */
    public String times(String s) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int i = Integer.parseInt(s);
        return sdr.format(new Date(i * 1000L));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_title:   // 清空
                // A new confirm dialog is made on each tap, with this activity receiving its
                // cancel and affirm callbacks.
                cleanDialog = new CustomDialog(this, R.style.DefaultDialog);
                cleanDialog.setMessage("是否清空我的订单？");
                cleanDialog.setCallResult(this);
                cleanDialog.show();
                break;
        }
    }

    @Override
    public void onCancel() {
        if (cleanDialog != null && cleanDialog.isShowing()) {
            cleanDialog.cancel();
        }
    }

    @Override
    public void onAffirm() {
        // The dialog is closed before the clear request is sent. The local list is emptied only
        // when the server reports errcode 0.
        if (cleanDialog != null && cleanDialog.isShowing()) {
            cleanDialog.cancel();
        }
        Map<String,String> map = new HashMap<String,String>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/clean", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                if (result.errcode == 0) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(result.errmsg);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
