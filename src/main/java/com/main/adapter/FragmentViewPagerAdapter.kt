/*
 * Serves a fixed list of fragment instances to a ViewPager2; the page count is the list size and
 * each position returns the object stored at that index.
 */
package com.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentViewPagerAdapter(fragmentActivity: FragmentActivity, mFragments: ArrayList<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {
    private var mFragments: ArrayList<Fragment> = ArrayList()

    init {
        this.mFragments.clear()
        // Keeps a reference to the caller's list.
        this.mFragments = mFragments
    }

    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getItemCount(): Int {
        return mFragments.size
    }

}
