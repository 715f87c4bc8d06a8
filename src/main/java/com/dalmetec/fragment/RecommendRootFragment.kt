/*
 * Shows a one-column list of recommended items that is filled from the need5/Optimization
 * endpoint. On a pull-to-refresh, the shared dataList is cleared, the page goes back to 1 and the
 * request is sent again. A successful response replaces the list contents and refreshes
 * RecommendAdapter, which renders that same dataList instance. Tapping a row opens WebViewActivity
 * with the row's name and master_url.
 */
package com.dalmetec.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.base.BaseFragment
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.dalmetec.adapter.RecommendAdapter
import com.dalmetec.bean.OptimizationBean
import com.braratra.activity.WebViewActivity
import kotlinx.android.synthetic.main.activity_recommend.*

class RecommendRootFragment : BaseFragment() {
    private var mAdapter: RecommendAdapter? = null
    private var dataList = ArrayList<OptimizationBean>()
    private var pageIndex = 1
    // Acts as a gate that lets only one load-more request be in flight: it is set to false when a
    // load starts and back to true in the response callback.
    private var isLoadMore = true

    override fun getLayout(): Int {
        return R.layout.activity_recommend
    }

    override fun initView() {
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        recycler_view.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {

    }

    override fun initData() {
        center_text.text = getString(R.string.bottom_name_two)
        initAdapter()
        initRefresh()
    }

    /***
     * 数据适配器
     */
    private fun initAdapter() {
        // The adapter is given the dataList object itself, so the list must be changed in place
        // and then notifyDataSetChanged called; reassigning dataList would leave the adapter on
        // the old list.
        mAdapter = RecommendAdapter(dataList)
        recycler_view.adapter = mAdapter

        //点击
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val mIntent = Intent(mBaseActivity(), WebViewActivity::class.java)
            // The position comes from the adapter, and it lines up with dataList because both use
            // the same list.
            mIntent.putExtra("title", dataList[position].name)
            mIntent.putExtra("url", dataList[position].master_url)
            startActivity(mIntent)
        }

    }

    /***
     * 刷新控件
     */
    private fun initRefresh() {
        refresh_layout.autoRefresh()
        // The load-more listener below only runs if load more is enabled again elsewhere.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener {
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            // The list is emptied and redrawn before the request is sent, so stale rows go away
            // even if the request fails.
            pageIndex = 1
            requestOptimization()
        }

        refresh_layout.setOnLoadMoreListener {
            if (isLoadMore) {
                // Example: when on page 1, a load-more gesture moves to page 2 and blocks further
                // loads until the callback runs.
                pageIndex++
                isLoadMore = false
                requestOptimization()
            }
        }
    }

    /***
     * 获取优选推荐
     */
    private fun requestOptimization() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["page"] = pageIndex.toString()
        // Pages are requested 10 items at a time.
        map["pagesize"] = "10"
        HttpRequest.getSingle().post("need5/Optimization", map, OptimizationBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
                // The refresh and load-more indicators are stopped and the gate is reopened before
                // errcode is checked, so a failed response still unlocks the next load.
                isLoadMore = true
                if (result.errcode == 0) {
                    dataList.clear()
                    if (result.data != null && (result.data as List<OptimizationBean>).size > 0) {
                        dataList.addAll(result.data as List<OptimizationBean>)
                        mAdapter?.notifyDataSetChanged()
                    }
                }

            }

        })
    }
}
