/*
 * Shows a paged list of order detail rows in a RecyclerView, filtered by one of three tabs and
 * loaded through a POST request. A tab click recolors the tab strip, sets the type filter and
 * triggers an automatic refresh. The refresh listener resets paging and clears the list before
 * asking for page 1, while load-more moves on to the next page. These paths share dataList, which
 * the adapter displays, along with pageIndex, isLoadMore and type.
 */
package com.brivotra.activity

import android.graphics.Color
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.bralevo.R
import com.brivotra.bean.GetListDetailBean
import com.beltara.adapter.OrderDetailAdapter
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity() {
    override fun setListener() {
        back_layout.setOnClickListener {
            finish()
        }
        // Tab indices 0, 1 and 2 map to the filter types w, a and b in randerRv.
        tv_a.setOnClickListener {
            tabLogic(0)
        }
        tv_b.setOnClickListener {
            tabLogic(1)
        }
        tv_c.setOnClickListener {
            tabLogic(2)
        }
    }

    private var mAdapter: OrderDetailAdapter? = null
    override fun initView() {

    }

    override fun initData() {
        centet_title.text = "订单明细"
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        recycler_view.layoutManager = LinearLayoutManager(mBaseActivity())
        // The adapter holds this same dataList instance, so later clear and addAll calls only need
        // notifyDataSetChanged to show up.
        mAdapter = OrderDetailAdapter(dataList)
        recycler_view.adapter = mAdapter
    }

    private fun initRefresh() {
        refresh_layout.autoRefresh()
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.setOnRefreshListener {
            // Resetting the page and clearing the list first means the response's addAll rebuilds
            // the list from page 1 instead of appending to stale rows.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestGetListDetail()
        }
        refresh_layout.setOnLoadMoreListener {
            // isLoadMore acts as a gate: it drops load-more events while a request is in flight
            // and goes back to true only when a response with what equal to 1 arrives.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestGetListDetail()
            }
        }
    }

    // Highlights the selected tab and reloads the list for it
    private fun tabLogic(pos: Int) {
        // Each branch gives the chosen tab's text and underline main_color and resets the other
        // two to black text on white; a pos outside 0 to 2 changes no colors but still triggers a
        // reload.
        when (pos) {
            0 -> {
                tv_a.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
                v_a.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
                tv_b.setTextColor(Color.BLACK)
                v_b.setBackgroundColor(Color.WHITE)
                tv_c.setTextColor(Color.BLACK)
                v_c.setBackgroundColor(Color.WHITE)
            }

            1 -> {
                tv_a.setTextColor(Color.BLACK)
                v_a.setBackgroundColor(Color.WHITE)
                tv_b.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
                v_b.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
                tv_c.setTextColor(Color.BLACK)
                v_c.setBackgroundColor(Color.WHITE)
            }
            2 -> {
                tv_a.setTextColor(Color.BLACK)
                v_a.setBackgroundColor(Color.WHITE)
                tv_b.setTextColor(Color.BLACK)
                v_b.setBackgroundColor(Color.WHITE)
                tv_c.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
                v_c.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            }
        }
        randerRv(pos)
    }

    private fun randerRv(position: Int) {
        when (position) {
            0 -> type = "w"
            1 -> type = "a"
            2 -> type = "b"
        }
        // This refresh goes through the refresh listener, which sets pageIndex back to 1 and
        // clears the list, so switching tabs restarts paging with the new type.
        refresh_layout.autoRefresh()
    }

    private var dataList: ArrayList<GetListDetailBean> = ArrayList()
    private var pageIndex = 1
    private var isLoadMore = true
    private var type = "w"

    private fun requestGetListDetail() {
        val map = HashMap<String, Any>()
        // page is sent as an Int and page_size as the string 10, which is why the map's values are
        // typed Any.
        map["page"] = pageIndex
        map["page_size"] = 10.toString()
        map["type"] = type
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            "http://api.example/api/getlistdetail", map,
            mBaseActivity(),
            GetListDetailBean::class.java,
            INetListenner<IBaseModel> { iBaseModel ->
                if (iBaseModel is HttpResultNew<*, *>) {
                    // Only responses with what equal to 1 stop the refresh and load-more spinners
                    // and reopen the load-more gate; responses with other values change nothing.
                    if (iBaseModel.what == 1) {
                        refresh_layout.finishRefresh()
                        refresh_layout.finishLoadMore()
                        isLoadMore = true
                        // Here errcode 200 marks success; any other code shows the server's msg in
                        // a toast and leaves the list as it is.
                        if (iBaseModel.errcode == 200) {
                            if (iBaseModel.data != null) {
                                val data = ArrayList<GetListDetailBean>()
                                // This is an unchecked cast of the parsed data. An empty page
                                // appends nothing but still notifies the adapter.
                                data.addAll(iBaseModel.data as List<GetListDetailBean>)
                                if (data.size > 0) {
                                    dataList.addAll(data)
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            Toast.makeText(mBaseActivity(), iBaseModel.msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            },
            1, true
        )
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_detail
    }
}
