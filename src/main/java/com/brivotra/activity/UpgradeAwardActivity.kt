/*
 * Shows a paged list of upgrade rewards with pull-to-refresh and load-more. The single dataList is
 * shared by the adapter and the request callback. Refresh resets the page to 1 and clears the
 * list, while load-more advances the page; each successful response appends its items. isLoadMore
 * stops overlapping load-more requests until a response with what == 1 arrives. initAdapter runs
 * before initRefresh so the adapter exists before the first refresh delivers data.
 */
package com.brivotra.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.bralevo.R
import com.brivotra.bean.UpreAwardBean
import com.beltara.adapter.UpgradeAwardAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class UpgradeAwardActivity : BaseActivity() {


    private var mAdapter: UpgradeAwardAdapter? = null
    /**
     * The adapter holds this same list instance, so the list is only cleared and appended to,
     * never replaced.
     */
    private var dataList = ArrayList<UpreAwardBean>()
    /**
     * A 1-based page number, sent with a fixed page_size of 10.
     */
    private var pageIndex = 1
    /**
     * Set to false while a load-more request is pending; it is set back to true only in the
     * callback branch where what == 1.
     */
    private var isLoadMore = true
    override fun initView() {
        // A GridLayoutManager with a span of 1 lays items out as a single column.
        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_upgrade_award
    }

    override fun initData() {
        val  centerTitle=findViewById<TextView>(R.id.centet_title)
        centerTitle.text="升级奖励"
        initAdapter()
        initRefresh()

    }

    private fun initAdapter() {
        mAdapter = UpgradeAwardAdapter(dataList)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // For example, after pages 1 to 3 have loaded 30 items, a refresh empties the list
                // and asks for page 1 again, so the list is rebuilt from the start.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestUpreAward()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLoadMore) {
                    // For example, with page 1 loaded, a pull asks for page 2; further pulls are
                    // ignored until the callback sets isLoadMore back to true.
                    pageIndex++
                    isLoadMore = false
                    requestUpreAward()

                }
            }

        })

    }

    /**
     * 请求升级奖励列表（分页）
     *
     */

    private fun requestUpreAward() {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = pageIndex
        map["page_size"] = 10
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), "https://server.example/api/upreward", map, mBaseActivity(), UpreAwardBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // Only HttpResultNew results are handled; what == 1 stops both spinners and
                // reopens load-more whatever the errcode is.
                if (model is HttpResultNew<*, *>) {
                    when (model.what) {
                        1 -> {
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                            isLoadMore = true
                            when (model.errcode) {
                                // Code 200 appends the page and notifies the adapter, even when
                                // the page is empty; any other code shows the server's msg in a
                                // toast.
                                200 -> {
                                    if (model.data != null) {
                                        val list = ArrayList<UpreAwardBean?>()
                                        list.addAll(model.data as List<UpreAwardBean>)
                                        if (list.size > 0) {
                                            dataList.addAll(list as MutableList<UpreAwardBean>)
                                        }
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                }
                                else -> Toast.makeText(mBaseActivity(), model.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }, 1, true)
    }
}
