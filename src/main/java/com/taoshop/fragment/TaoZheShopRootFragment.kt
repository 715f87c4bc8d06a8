package com.taoshop.fragment

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseFragment
import com.bralevo.R
import com.bralevo.data.bean.ClassBean
import com.bralevo.fragment.CommonClassFragment
import com.bralevo.fragment.TodayChoicenessFragment
import com.google.android.material.tabs.TabLayout

/**
 * 折扣 tab (MainActivity's tab 3) and TaoZheShopActivity's root: the page "精选" first, then one
 * CommonClassFragment per discount-shop category, in the order the server lists them.
 */
class TaoZheShopRootFragment : BaseFragment() {

    companion object {
        /**
         * The categories of the last class list reply; CommonClassFragment(tag) and
         * TaoShopListFragment read them by index.
         */
        var classBeans: List<ClassBean> = ArrayList()
    }

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private var pagerAdapter: FragmentStatePagerAdapter? = null

    override fun getLayout(): Int = R.layout.fragment_taozhe_shop

    override fun initView() {
        tabLayout = requireView().findViewById(R.id.taozhe_tab)
        viewPager = requireView().findViewById(R.id.taozhe_pager)
        // Only the visible page is resumed; the others stop at STARTED.
        pagerAdapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // Page 0 is always 精选, and category pages are appended once the reply arrives.
        fragments.clear()
        titles.clear()
        fragments.add(TodayChoicenessFragment())
        titles.add(getString(R.string.screens_choiceness))
        viewPager?.adapter = pagerAdapter
    }

    override fun setListener() {
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun initData() {
        requestClassList()
    }

    /**
     * 请求折扣商城分类（含子分类）
     */
    private fun requestClassList() {
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), "http://api.shop.example/api/classlist", HashMap<String, Any>(), mBaseActivity(), ClassBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // Replies whose what is not 1 are ignored. A failure code shows the server message
                // and keeps the current pages.
                if (model is HttpResultNew<*, *> && model.what == 1) {
                    if (model.errcode == 200 && model.data != null) {
                        // The list is replaced only on success, so the pages keep the last good
                        // list.
                        classBeans = ArrayList(model.data as List<ClassBean>)
                        addClassPages()
                    } else {
                        Toast.makeText(mBaseActivity(), model.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }, 1, true)
    }

    /**
     * Keeps "精选" and puts one page per category after it; each page gets the whole list and
     * picks its own category by its tag.
     */
    private fun addClassPages() {
        // The old category pages are dropped but 精选 is kept, so a repeated reply does not
        // duplicate tabs.
        while (fragments.size > 1) {
            fragments.removeAt(fragments.size - 1)
            titles.removeAt(titles.size - 1)
        }
        for (i in classBeans.indices) {
            // The index is the page's position in classBeans, and the titles stay aligned with it.
            val fragment = CommonClassFragment(i)
            fragment.dataTransmission(classBeans)
            fragments.add(fragment)
            titles.add(classBeans[i].class_name)
        }
        // The tab strip follows the adapter through setupWithViewPager and redraws the titles.
        pagerAdapter?.notifyDataSetChanged()
    }
}
