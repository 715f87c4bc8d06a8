/*
 * Pages a list of fragments for a ViewPager. Titles come from a parallel list of
 * TabLayoutTitleBean at the same index, and FragmentStatePagerAdapter handles saving and removing
 * fragment state.
 */
package com.brivotra.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brivotra.bean.TabLayoutTitleBean;

import java.util.List;

public class TabLayoutAdapter extends FragmentStatePagerAdapter {

    private List<TabLayoutTitleBean> dataList;

    private List<Fragment> mFragments;

    public TabLayoutAdapter(FragmentManager fm, List<TabLayoutTitleBean> dataList, List<Fragment> fragmentList) {
        super(fm);
        if(this.dataList != null){
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }else {
            this.dataList = dataList;
        }
        this.mFragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page count is taken from the fragment list, so the title list needs at least as many
        // entries or this throws IndexOutOfBoundsException.
        return dataList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        // A null fragment list gives 0 pages rather than failing.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
