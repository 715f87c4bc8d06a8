/*
 * Shows a paged, pull-to-refresh list of share records for one share level, fetched from the
 * need4/myshare endpoint. The host passes a title through transmitData, which picks the type sent
 * with every request. initView must run before initData, because setAdapter uses the recyclerView
 * that initView finds. Refresh and load-more both go through requestMyShare, whose single callback
 * appends each page to dataList and, on page 1, pushes the two team counts to MyShareActivity.
 */
package com.brivotra.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseFragments;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.brivotra.activity.MyShareActivity;
import com.brivotra.adapter.MyShareFragmentAdapter;
import com.brivotra.bean.MyShareBean;
import com.brivotra.bean.MyShareItemBean;
import com.dalvorix.lanxuntong.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyShareFragment extends BaseFragments {


    /**
     * Title handed in by the host, used only to derive getType.
     */
    private String getTitle = "";
    /**
     * Type sent with each request: "1" for the title "一级分享", "2" for any other non-empty title,
     * and left "" when no usable title arrives.
     */
    private String getType = "";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; requests append to it and refresh clears it, each
     * followed by notifyDataSetChanged.
     */
    private List<MyShareItemBean> dataList = new ArrayList<>();
    private MyShareFragmentAdapter adapter;

    /**
     * 1-based page number sent as "page"; refresh resets it to 1 and each accepted load-more
     * raises it by one.
     */
    private int pageIndex = 1;

    @Override
    public void transmitData(Map data) {
        if (data != null) {
            try {
                // A missing "title" key makes get return null and toString throw; the catch leaves
                // getTitle and getType unchanged.
                getTitle = data.get("title").toString();
                if (!TextUtils.isEmpty(getTitle)){
                    if ("一级分享".equals(getTitle)){
                        getType = "1";
                    }else {
                        getType = "2";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getResouceLayoutId() {
        return com.bralevo.R.layout.fragment_my_share;
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.recycler_view);
        // A one-span grid lays the items out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }

    @Override
    public void onActivityFragmentResult(String str) {

    }

    @Override
    public void onCustomClick(View view) {

    }

    @Override
    public void initData() {
        //初始化列表
        setAdapter();

        //初始化刷新控件
        initRefresh();
    }

    private void setAdapter() {
        adapter = new MyShareFragmentAdapter(dataList);
        recyclerView.setAdapter(adapter);
    }

    private void initRefresh() {
        // Starts a refresh when the screen opens, which runs the refresh listener below and loads
        // page 1.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing before the request keeps page 1 from being appended after the rows
                // already shown.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                requestMyShare(getType);
            }
        });
        //上拉加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // isLoadMore lets only one page request run at a time; it goes back to true as
                // soon as any response arrives, whatever its errcode.
                if (isLoadMore) {
                    pageIndex++;
                    isLoadMore = false;
                    requestMyShare(getType);
                }
            }
        });
    }

    /**
     * 是否可以加载更多了
     */
    private boolean isLoadMore = true;


    /**
     * Posts username and password from UserDataCache with the page, a fixed page size of 10 and
     * the type; for example, page 2 of type "1" asks for the second block of 10 rows.
     */
    private void requestMyShare(String type) {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("page", String.valueOf(pageIndex));
        param.put("pagesize", "10");
        param.put("type", type);
        HttpRequest.getSingle().post("need4/myshare", param, MyShareBean.class, new HttpCallBackListener<MyShareBean>() {
            @Override
            public void onBack(HttpResult<MyShareBean> result) {
                //停止加载
                isLoadMore = true;
                // Both finish calls run because this one callback serves refresh and load-more
                // alike; an errcode other than 0 or null data leaves the list unchanged.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (result.errcode == 0) {
                    MyShareBean data = result.data;
                    if (data != null) {
                        // Team counts come with every page but are shown only for page 1, through
                        // the static MyShareActivity.myShareActivity reference, so that activity
                        // must exist at that point.
                        if (pageIndex == 1) {
                            MyShareActivity.myShareActivity
                                    .setTeamNumber("一级下属："+data.share_one_count
                                            +"人     二级下属:"+ data.share_two_count+"人");
                        }
                        // An empty or missing share_list adds nothing, and the adapter is not
                        // notified.
                        if (data.share_list != null && data.share_list.size() > 0) {
                            dataList.addAll(data.share_list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
}
