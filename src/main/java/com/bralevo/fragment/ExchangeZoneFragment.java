/*
 * Shows a paged two-column grid of exchange items for one class id, reloaded when the host
 * `ExchangeZoneActivity` asks through `FragmentRefreshCallback`. While visible, the fragment
 * registers itself with the activity, which then calls `refreshData` or `loadMore` with a class
 * id. Those methods store the id and trigger the refresh layout, whose listeners reset or raise
 * `pageIndex` and call `requestGetItem`. Each response closes both spinners, re-arms load-more and
 * appends its items to `dataList`. Tapping an item opens `ExchangeDetailsActivity` with its id.
 */
package com.bralevo.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.CallActivity;
import com.bralevo.activity.ExchangeDetailsActivity;
import com.bralevo.activity.ExchangeZoneActivity;
import com.bralevo.activity.adapter.ExchangeZoneFragmentAdapter;
import com.bralevo.data.bean.GetItemBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.util.FragmentRefreshCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeZoneFragment extends BaseFragment implements FragmentRefreshCallback {
    /**
     * Class id sent with every request; set by `transmitData` or by the activity through
     * `refreshData` and `loadMore`.
     */
    private String getClassId = "";
    private RecyclerView recyclerView;
    private ExchangeZoneFragmentAdapter adapter;
    private List<GetItemBean> dataList = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private int pageIndex = 1;
    /**
     * Cleared while a load-more request is in flight, so repeated pulls cannot raise the page
     * twice.
     */
    private boolean isLoadMore = true;
    /**
     * Tracks the last visibility hint, so `onResume` registers only the page that is on screen.
     */
    private boolean isVisibleToUser = false;

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_exchange_zone;
    }

    @Override
    public void transmitData(Map objMap) {
        if (objMap != null) {
            try {
                // A missing "classid" key makes `toString` throw; the exception is caught and the
                // previous id is kept.
                getClassId = objMap.get("classid").toString();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.exchange_zone_refresh);
        recyclerView = findView(R.id.exchange_zone_recycler_view);
        // Two columns; the context comes from `CallActivity`'s static field, not from this
        // fragment's activity.
        recyclerView.setLayoutManager(new GridLayoutManager(CallActivity.context, 2));
    }

    @Override
    public void onResume() {
        // Only the visible page registers, so the activity's refresh and load-more calls reach the
        // fragment on screen.
        if (isVisibleToUser) {
            ((ExchangeZoneActivity) getActivity()).setRefreshCallback(this);
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            // The hint can arrive before the fragment is attached and has no activity; `onResume`
            // registers it then.
            if (getActivity() != null) {
                ((ExchangeZoneActivity) getActivity()).setRefreshCallback(this);
            }
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void initData() {
        // The adapter must exist first, because `setRefresh` ends with `autoRefresh`, whose
        // request callback notifies that adapter.
        initAdapter();
        setRefresh();
    }

    private void setRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.i("data===", "===onRefresh========");
                pageIndex = 1;
                // Emptied before the request, so page 1 replaces the old items instead of being
                // appended after them.
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetItem(getClassId);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    Log.i("data===", "===onLoadMore========");
                    pageIndex++;
                    requestGetItem(getClassId);
                    isLoadMore = false;
                }
            }
        });
        // Starts the first load by firing `onRefresh`, which requests page 1.
        refreshLayout.autoRefresh();
    }

    private void initAdapter() {
        adapter = new ExchangeZoneFragmentAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(getActivity(), ExchangeDetailsActivity.class);
                // i indexes `dataList`, the list the adapter was built on.
                intent.putExtra("item_id", dataList.get(i).id);
                startActivity(intent);
            }
        });
    }

    public void requestGetItem(String classId) {
        // Each request sends the cached account credentials with the class id and page, 10 items
        // per page.
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("classid", classId);
        map.put("page", String.valueOf(pageIndex));
        map.put("pagesize", "10");
        HttpRequest.getSingle().post("need3/getitem", map, GetItemBean.class, new HttpCallBackListener<List<GetItemBean>>() {
            @Override
            public void onBack(HttpResult<List<GetItemBean>> result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Re-armed on every answer, success or failure, so load-more never stays blocked
                // after an error.
                isLoadMore = true;
                // Success needs errcode 0 and non-null data; an empty page only notifies the
                // adapter without adding anything.
                if (result.errcode == 0 && result.data != null) {
                    if (result.data != null && result.data.size() > 0) {
                        dataList.addAll(result.data);
                    }
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;    // the failed page is asked for again by the next load-more
                }
            }
        });
    }

    @Override
    public void onActivityFragmentResult(String dataString) {

    }

    @Override
    public void loadMore(String classId) {
        // The id is stored first, so the request fired by the load-more listener uses it.
        getClassId = classId;
        refreshLayout.autoLoadMore();
        Log.i("data===", "===loadMore===getClassId===" + getClassId);
        Log.i("data===", "===loadMore===pageIndex===" + pageIndex);
    }

    @Override
    public void refreshData(String classId) {
        // The id is stored first, so the refresh listener clears the list and requests page 1 of
        // this class.
        getClassId = classId;
        refreshLayout.autoRefresh();
        Log.i("data===", "===refreshData===getClassId===" + getClassId);
        Log.i("data===", "===refreshData===pageIndex===" + pageIndex);
    }
}
