/*
 * Lists earnings records fetched from "/share/RewardLog" twenty at a time in a pull-to-refresh
 * list. The first load or a refresh passes 0 and replaces the adapter contents. Loading more
 * passes the id of the last shown record and appends the new page. After each successful page,
 * further loading stays enabled only when exactly twenty rows came back, and every response,
 * failed or not, ends the list's loading state.
 */
package com.bralevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.EarningsInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FxListAcitvity extends BaseActivity {

    private XListView xListView;
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxlist);
        setMidTitle("收益统计");
        addBackListener();

        xListView = findViewById(R.id.listFx);
        XListViewListenner listViewListenner = new XListViewListenner(xListView);
        xListView.setXListViewListener(listViewListenner);
        adapter = new ListViewAdapter(context);
        xListView.setAdapter(adapter);

        // 0 marks the first page, so the callback replaces the list instead of appending.
        requestData(0);
    }

    /**
     * maxId is sent as the "minid" parameter, together with a fixed page size of 20 and the cached
     * credentials. A value of 0 replaces the adapter list and any other value appends to it.
     */
    private void requestData(int maxId) {
        Map map = new HashMap();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("pagesize",String.valueOf(20));
        map.put("minid",maxId+"");
        HttpRequest.getSingle().post("/share/RewardLog", map, EarningsInfo.class, new HttpCallBackListener<ArrayList<EarningsInfo>>() {
            @Override
            public void onBack(HttpResult<ArrayList<EarningsInfo>> result) {
                if (result.errcode == 0) {
                    List<EarningsInfo> data = result.data;
                    if (maxId == 0) {
                        adapter.setList(data);
                    } else {
                        adapter.addList(data);
                    }
                    // A full page of 20 means more rows may exist. A shorter page, e.g. 7 rows,
                    // turns loading more off.
                    xListView.setPullLoadEnable(data.size() == 20);
                }
                // This runs outside the errcode check, so the loading indicator stops on failure
                // too.
                xListView.onLoadComplete();
            }
        });
    }


    private class XListViewListenner implements XListView.IXListViewListener {

        private XListView listView;

        XListViewListenner(XListView listView) {
            this.listView = listView;
        }

        //下拉刷新
        @Override
        public void onRefresh() {
            requestData(0);
        }

        //上拉加载更多
        @Override
        public void onLoadMore() {
            // The id of the last loaded record is the paging cursor, which requires at least one
            // record already in the adapter.
            ListViewAdapter adapter = (ListViewAdapter) listView.getAdapter();
            List<EarningsInfo> list = adapter.getList();
            Integer maxid = list.get(list.size() - 1).id;
            requestData(maxid);
        }
    }

    /**
     * Renders each earnings record into an item_fx row: payer name, date, payment amount and
     * reward amount.
     */
    private class ListViewAdapter extends BaseAdapter<EarningsInfo> {
        final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fx, null);
            }

            TextView userView = BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvUser);
            TextView timeView = BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvTime);
            TextView money1View = BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvMoney1);
            TextView money2View = BaseAdapter.ViewHolder.getViewID(convertView, R.id.tvMoney2);

            EarningsInfo data = list.get(position);

            userView.setText(data.pay_username);
            // created holds seconds and is multiplied by 1000 to get milliseconds, e.g.
            // "1700000000" becomes 1700000000000. It is then formatted as yyyy-MM-dd.
            timeView.setText(TimeUtil.getTime(Long.valueOf(data.created) * 1000, FORMAT));
            money1View.setText(data.pay_money);
            money2View.setText(data.reward_money);


            return convertView;
        }

    }
}
