/*
 * Shows a two-column, paged grid of items for one class id, fetched ten at a time from the
 * "need3/getitem" endpoint using the cached user's account and password. transmitData supplies the
 * class id before loading starts. initView builds the grid, then initData creates the adapter over
 * the shared dataList and starts an automatic refresh. Refresh resets to page 1 and clears the
 * list, and load-more asks for the next page. Each reply appends to the same list that the adapter
 * and item clicks read, and tapping an item opens a details screen with that item's id.
 */
package com.bralevo.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.CallActivity;
import com.bralevo.activity.ExchangeDetailsActivity;
import com.bralevo.activity.adapter.ExchangeZoneFragmentAdapter;
import com.bralevo.data.bean.GetItemBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeZonesFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExchangeZoneFragmentAdapter adapter;

    /**
     * Class id sent with every request; it stays "" unless transmitData finds a "classid" entry.
     */
    private String getClassId = "";

    /**
     * The adapter holds this same list, so changes show after notifyDataSetChanged, and item
     * clicks index into it too.
     */
    private List<GetItemBean> dataList = new ArrayList<>();

    /**
     * 1-based page number sent as "page"; refresh sets it back to 1.
     */
    private int pageIndex = 1;

    /**
     * Lets only one load-more request run at a time: cleared when one is sent and set again in
     * every reply callback.
     */
    private boolean isLoadMore = true;
    private boolean isVisibleToUser = false;

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_exchange_zone;
    }

    @Override
    public void onActivityFragmentResult(String transmitResult) {
    }

    @Override
    public void transmitData(Map dataMap) {
        try {
            if (dataMap != null) {
                // A missing "classid" key makes get return null and toString throw; the catch logs
                // it and the previous id is kept.
                getClassId = dataMap.get("classid").toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.exchange_zone_refresh);
        recyclerView = findView(R.id.exchange_zone_recycler_view);
        // Two columns per row; the layout manager takes its context from CallActivity.context.
        recyclerView.setLayoutManager(new GridLayoutManager(CallActivity.context, 2));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void initData() {
        // The adapter must exist before setRefresh, because the refresh callback calls
        // notifyDataSetChanged on it.
        initAdapter();
        setRefresh();
    }

    private void setRefresh() {
        // Starts the first load through the refresh listener registered below, which asks for page
        // 1.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 1;
                // Clearing before the request empties the grid at once; the notify keeps the
                // adapter's row count in step with the now-empty list.
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetItem(getClassId);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    // The page is bumped before the request; a failed reply steps it back.
                    pageIndex += 1;
                    requestGetItem(getClassId);
                    isLoadMore = false;
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new ExchangeZoneFragmentAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(getActivity(), ExchangeDetailsActivity.class);
                // Position i indexes dataList directly, since the adapter wraps that same list.
                intent.putExtra("item_id", dataList.get(i).id);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the current page for classId with page size 10; replies only ever append to dataList,
     * so a caller wanting a fresh list clears it first, as onRefresh does.
     */
    public void requestGetItem(String classId) {
        Map<String, String> userDataMap = new HashMap<>();
        userDataMap.put("username", UserDataCache.getSingle().getAccount());
        userDataMap.put("password", UserDataCache.getSingle().getPassword());
        userDataMap.put("classid", classId);
        userDataMap.put("page", String.valueOf(pageIndex));
        userDataMap.put("pagesize", "10");

        HttpRequest.getSingle().post("need3/getitem", userDataMap, GetItemBean.class, new HttpCallBackListener<List<GetItemBean>>() {
            @Override
            public void onBack(HttpResult<List<GetItemBean>> reply) {
                // Both spinners stop whatever the outcome, so neither keeps running after a failed
                // or empty reply.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                isLoadMore = true;
                // errcode 0 means success; for example, a failed load of page 3 leaves pageIndex
                // at 2, so the next load-more asks for page 3 again.
                if (reply.errcode == 0) {
                    if (reply.data != null) {
                        if (reply.data != null) {
                            // An empty page adds nothing, but the adapter is still notified.
                            if (reply.data.size() > 0) {
                                dataList.addAll(reply.data);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (pageIndex > 1) {
                    pageIndex -= 1;
                }
            }
        });
    }
}
