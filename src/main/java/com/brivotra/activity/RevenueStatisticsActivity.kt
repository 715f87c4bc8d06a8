/*
 * Shows the user's profit records as a paged, single-column list with pull-to-refresh and
 * load-more. Refresh clears dataList and asks for page 1, while load-more raises pageIndex, and
 * both call requestMyProfit. That method posts the cached account and password and appends any
 * MyProfitBean rows that come back. dataList is shared with the adapter, and isLoadMore stops a
 * second load-more from starting until a response arrives.
 */
package com.brivotra.activity

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.brivotra.adapter.RevenueStatisticsAdapter
import com.brivotra.bean.MyProfitBean
import kotlinx.android.synthetic.main.activity_revenue_statistics.*

class RevenueStatisticsActivity : BaseActivity() {

    private var mAdapter: RevenueStatisticsAdapter? = null
    private var dataList: ArrayList<MyProfitBean> = ArrayList()
    private var pageIndex = 1
    private var isLoadMore = true


    override fun initView() {
        back_layout.visibility = View.VISIBLE
        // A GridLayoutManager with a span count of 1 lays the items out in a single vertical
        // column.
        recycler_view.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        back_layout.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        center_text.text = "收益统计"
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = RevenueStatisticsAdapter(dataList)
        recycler_view.adapter = mAdapter
        // Tapping an item only shows a toast with its position.
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            Toast.makeText(mBaseActivity(), "===position===" + position, Toast.LENGTH_SHORT).show()
        })
    }

    private fun initRefresh() {
        refresh_layout.autoRefresh()
        refresh_layout.setOnRefreshListener {
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            pageIndex = 1
            requestMyProfit()
        }
        refresh_layout?.setOnLoadMoreListener {
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestMyProfit()
            }
        }
    }

    private fun requestMyProfit() {
        val map = HashMap<String, String>()
        val account = UserDataCache.getSingle().account
        map["username"] = account
        val password = UserDataCache.getSingle().password
        map["password"] = password
        // page and pagesize are sent as strings; this endpoint uses the key pagesize rather than
        // the page_size used by the order detail request.
        map["page"] = pageIndex.toString() + ""
        map["pagesize"] = 10.toString() + ""
        HttpRequest.getSingle().post("need4/myprofit", map, MyProfitBean::class.java, HttpCallBackListener<Any> { result ->
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            // The spinners stop and load-more reopens on every response, before errcode is
            // checked.
            isLoadMore = true
            // Here success is errcode 0; with any other code the response is dropped without a
            // message.
            if (result.errcode == 0) {
                if (result.data != null) {
                    // An empty list skips both the append and the adapter notification.
                    if ((result.data as List<MyProfitBean>).size > 0) {
                        dataList.addAll(result.data as List<MyProfitBean>)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })


    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_revenue_statistics
    }

}
