package com.bralevo.activity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bralavik.adapter.TitleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods list tabs: page i is fragment i under title i.
 */
public class GoodsListTabLayoutAdapter extends TitleFragmentPagerAdapter {

    public GoodsListTabLayoutAdapter(FragmentManager fm, ArrayList<String> titles, List<Fragment> fragments) {
        // Titles are copied into an array at construction, so titles added to the list afterwards
        // do not reach the tabs.
        super(fm, fragments, titles.toArray(new String[0]));
    }
}
