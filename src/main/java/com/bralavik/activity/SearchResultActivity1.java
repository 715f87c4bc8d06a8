package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.BaseApplication;
import com.bralavik.adapter.NewResultAdapter;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mall search results: the goods whose title matches the extra "name", within the list the extra
 * "tag" names (today 今日上新, chosen 今日推荐, popular 热门推荐, 9k9 九块九; "" for all), ten a page.
 */
public class SearchResultActivity1 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnRefreshListener {

    private static final int PAGE_SIZE = 10;

    private String name;
    private String tag;
    /**
     * Pages start at 1. Refresh resets this to 1, and loading more adds 1 before the request.
     */
    private int pageIndex = 1;
    private final List<ItemBean> items = new ArrayList<>();
    private NewResultAdapter adapter;
    private SwipeRefreshLayout refresh;
    private RefreshListView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        addBackListener();
        // Missing extras become "", so "q" and "tag" are never sent as null.
        name = getIntent().getStringExtra("name") == null ? "" : getIntent().getStringExtra("name");
        tag = getIntent().getStringExtra("tag") == null ? "" : getIntent().getStringExtra("tag");
        // The title is the search text if there is one, otherwise the tag's title.
        setMidTitle(TextUtils.isEmpty(name) ? tagTitle(tag) : name);

        refresh = findView(R.id.result_refresh);
        resultList = findView(R.id.result_list);
        adapter = new NewResultAdapter(items, this);
        resultList.setAdapter(adapter);
        refresh.setOnRefreshListener(this);
        resultList.setOnRefreshListener(this);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks outside the range of loaded items are ignored.
                if (position < 0 || position >= items.size()) {
                    return;
                }
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("item_id", items.get(position).getItem_id());
                startActivity(intent);
            }
        });
        requestItems();
    }

    private static String tagTitle(String tag) {
        if ("today".equals(tag)) {
            return "今日上新";
        } else if ("chosen".equals(tag)) {
            return "今日推荐";
        } else if ("popular".equals(tag)) {
            return "热门推荐";
        } else if ("9k9".equals(tag)) {
            return "九块九";
        }
        // An empty or unknown tag shows the all-goods title.
        return "全部商品";
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestItems();
    }

    @Override
    public void moreLoadingListener() {
        pageIndex++;
        requestItems();
    }

    private void requestItems() {
        Map<String, Object> map = new HashMap<>();
        map.put("q", name);
        map.put("sort_field", "");
        map.put("sort_direction", "");
        map.put("cid", 0);
        map.put("pagesize", PAGE_SIZE);
        map.put("page", pageIndex);
        map.put("tag", tag);
        // The replies come back with what 1, and a progress dialog is shown during the request.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/items", map, this, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) iBaseModel;
                    // Only replies carrying what 1 are handled here.
                    if (httpResult.what == 1) {
                        // The swipe spinner stops on every reply, whether it succeeded or failed.
                        refresh.setRefreshing(false);
                        if (httpResult.getErrcode() == 200 && httpResult.getData() != null) {
                            List<ItemBean> page = ((ItemsBean) httpResult.getData()).getItem();
                            // Page 1 replaces the list; later pages are appended to it.
                            if (pageIndex == 1) {
                                items.clear();
                            }
                            if (page != null) {
                                items.addAll(page);
                            }
                            adapter.notifyDataSetChanged();
                            // A full page means there may be more to load.
                            resultList.onRefreshComplete(page != null && page.size() == PAGE_SIZE);
                        } else {
                            // After an error no more loading is offered, and the reply's msg is
                            // shown as a toast.
                            resultList.onRefreshComplete(false);
                            Toast.makeText(context, httpResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, 1, true);
    }
}
