/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh XListView, with data fetched
 * page by page from "/share/withdrawlog". onCreate connects the list to a listener and adapter,
 * then asks for the first page with id 0. Pull-to-refresh also sends 0 and replaces the adapter's
 * rows. Load-more sends the id of the last shown row as "minid" and appends the reply. A page of
 * exactly 14 rows keeps load-more enabled, and a shorter page turns it off.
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
import com.bralevo.data.bean.WithdrawallogInfo;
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

public class WithdrawalLogActivity extends BaseActivity {
    private XListView xListView;
    private int miniId;
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawallog);
        setMidTitle("提现记录");
        addBackListener();

        xListView = (XListView) findViewById(R.id.listFx);
        xListView.setXListViewListener(new XListViewListenner(xListView));
        adapter = new ListViewAdapter(context);
        xListView.setAdapter(adapter);

        requestData(0);
    }

    /**
     * maxId 0 means "first page": the reply replaces the list, and any other value appends to it.
     * Account and password from UserDataCache are sent with every request.
     */
    private void requestData(int maxId) {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        // The page size must match the 14 compared in the callback below, so change both together.
        map.put("pagesize", String.valueOf(14));
        map.put("minid", maxId + "");

        HttpRequest.getSingle().post("/share/withdrawlog", map, WithdrawallogInfo.class, new HttpCallBackListener<ArrayList<WithdrawallogInfo>>() {
            @Override
            public void onBack(HttpResult<ArrayList<WithdrawallogInfo>> result) {
                if (result.errcode == 0) {
                    List<WithdrawallogInfo> list = result.data;
                    if (maxId == 0) {
                        adapter.setList(list);
                    } else {
                        adapter.addList(list);
                    }
                    // Example: 14 rows returned means more may follow, so load-more stays on. 9
                    // rows means the end was reached. An empty reply after a full page appends
                    // nothing and turns load-more off.
                    if (list.size() == 14) {
                        xListView.setPullLoadEnable(true);
                    } else {
                        xListView.setPullLoadEnable(false);
                    }
                }
                // Runs whether errcode is 0 or not, so the loading indicator stops on failure too,
                // with the shown rows left unchanged.
                xListView.onLoadComplete();
            }
        });
    }

    /**
     * Binds one withdrawal record per row. The date pattern is held per adapter instance and
     * reused for every row.
     */
    private class ListViewAdapter extends BaseAdapter<WithdrawallogInfo> {
        final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_withdrawallog, null);
            }
            TextView tvTime = ViewHolder.getViewID(convertView, R.id.tvTime);
            TextView tvMoney = ViewHolder.getViewID(convertView, R.id.tvMoney);
            TextView tvStatus = ViewHolder.getViewID(convertView, R.id.tvStatus);

            WithdrawallogInfo info = list.get(position);
            // created holds seconds as a decimal string and is multiplied by 1000 for
            // milliseconds. A non-numeric value makes Long.valueOf throw NumberFormatException.
            String time = TimeUtil.getTime(Long.valueOf(info.created) * 1000, FORMAT);
            tvTime.setText(time);
            tvMoney.setText(info.withdraw_money);
            tvStatus.setText(info.apply_status);

            return convertView;
        }
    }



    /**
     * 刷新回调
     */
    private class XListViewListenner implements XListView.IXListViewListener {
        private XListView listView;

        XListViewListenner(XListView listView) {
            this.listView = listView;
        }

        @Override
        public void onRefresh() {
            requestData(0);
        }

        @Override
        public void onLoadMore() {
            // Takes the last row from the list's own adapter and casts it, so the list must hold
            // at least one record. Load-more is only enabled after a full page, which gives that
            // row.
            WithdrawallogInfo last = (WithdrawallogInfo) listView.getAdapter()
                    .getItem(listView.getAdapter().getCount() - 1);
            requestData(last.id);
        }
    }
}
