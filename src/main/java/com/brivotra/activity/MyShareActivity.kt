/*
 * Shows a screen with two tabs, each backed by its own MyShareFragment inside a ViewPager, plus a
 * back button and a team-number label. initData builds the two tab titles and passes them to
 * addTabLayoutData, which creates the fragments and links the pager to the tab strip. initView
 * stores this instance in the companion field, so setTeamNumber can be reached through it.
 */
package com.brivotra.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.base.BaseActivity
import com.bralevo.R
import com.brivotra.adapter.TabLayoutAdapter
import com.brivotra.bean.TabLayoutTitleBean
import com.brivotra.fragment.MyShareFragment
import kotlinx.android.synthetic.main.activity_my_share.*

class MyShareActivity : BaseActivity() {

    private var myShareFragment: MyShareFragment? = null
    private val titleList = ArrayList<TabLayoutTitleBean>()
    private var adapter: TabLayoutAdapter? = null


    override fun initView() {
        // Until this runs, reading the lateinit companion field throws
        // UninitializedPropertyAccessException; a newer instance overwrites it.
        myShareActivity = this
        back_layout.visibility = View.VISIBLE
    }

    override fun setListener() {

        back_layout.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        center_text.text = "我的分享"

        val tabHead1 = TabLayoutTitleBean()
        tabHead1.title = "一级分享"
        titleList.add(tabHead1)

        val tabHead2 = TabLayoutTitleBean()
        tabHead2.title = "二级分享"
        titleList.add(tabHead2)

        addTabLayoutData(titleList)
    }

    private fun addTabLayoutData(list: List<TabLayoutTitleBean>) {
        val fragmentList = ArrayList<Fragment>()
        val count = list.size
        for (i in 0 until count) {
            // A new fragment is made for each title, and the field keeps only the last one, so
            // after two titles it points at the second tab's fragment.
            myShareFragment = MyShareFragment()
            val map = HashMap<String, String>()
            // Each fragment gets its tab title under the key title through transmitData.
            map["title"] = list[i].title
            myShareFragment?.transmitData(map)
            fragmentList.add(myShareFragment!!)
        }
        adapter = TabLayoutAdapter(supportFragmentManager, titleList, fragmentList)
        view_pager.offscreenPageLimit = 1
        view_pager.adapter = adapter
        tab_layout.setupWithViewPager(view_pager)
        view_pager.currentItem = 0
        adapter?.notifyDataSetChanged()
    }


    // This writes straight into a view, so it has to be called on the main thread.
    fun setTeamNumber(number: String) {
        team_number.text = number
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_my_share
    }

    companion object {

        // Most recently created instance
        lateinit var myShareActivity: MyShareActivity
    }

}
