/*
 * Serves a fixed list of fragments to a pager through FragmentPagerAdapter, with optional tab
 * titles taken from a parallel array indexed by page position.
 */
package com.bralavik.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList = null;
    private String[] titles;
    public TitleFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        mFragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
    @Override
    public Fragment getItem(int position) {
        // A position at or past the list size returns the first fragment instead of throwing.
        return position <mFragmentList.size() ? mFragmentList.get(position): mFragmentList.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles is set only by the three-argument constructor and must hold at least getCount()
        // entries, in page order.
        return titles[position];
    }

}
