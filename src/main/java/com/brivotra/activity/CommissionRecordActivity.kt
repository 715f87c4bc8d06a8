package com.brivotra.activity

import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.beltara.adapter.CommissionRecordAdapter
import com.bralevo.R
import com.brivotra.bean.MemOrderBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 佣金报表: the commissions earned from members' orders (who, how much, when), ten a page, newest
 * first; pull to reload, push to load the next page.
 */
class CommissionRecordActivity : BaseActivity() {

    private var mAdapter: CommissionRecordAdapter? = null
    private val dataList = ArrayList<MemOrderBean>()
    /**
     * Starts at 1; reset to 1 on refresh and raised before each load-more request.
     */
    private var pageIndex = 1

    override fun getLayoutResource(): Int = R.layout.activity_commission_record

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.centet_title)!!.text = "佣金报表"
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.back_layout)!!.setOnClickListener { finish() }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            requestMemOrder()
        }
        refreshLayout.setOnLoadMoreListener {
            pageIndex++
            requestMemOrder()
        }
    }

    override fun initData() {
        mAdapter = CommissionRecordAdapter(dataList)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = mAdapter
        requestMemOrder()
    }

    /**
     * 请求佣金记录（分页）
     */
    private fun requestMemOrder() {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = pageIndex
        map["page_size"] = 10
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), "https://server.example/api/memorder", map, this, MemOrderBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // what == 1 matches the request code 1 passed below; any other answer is ignored.
                if (model is HttpResultNew<*, *> && model.what == 1) {
                    val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
                    // Both spinners stop on any matched answer, success or error.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    if (model.errcode == 200) {
                        // Page 1 replaces the list; later pages append.
                        if (pageIndex == 1) {
                            dataList.clear()
                        }
                        // With null data the list is redrawn unchanged.
                        if (model.data != null) {
                            // Unchecked cast; MemOrderBean is the class passed to post for
                            // parsing.
                            dataList.addAll(model.data as List<MemOrderBean>)
                        }
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        Toast.makeText(this@CommissionRecordActivity, model.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }, 1, true)
    }
}
