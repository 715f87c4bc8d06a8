/*
 * Pager adapter that creates one ExchangeZonesFragment per GetClassBean, giving it the bean's id
 * under "classid" through transmitData, and titles each tab with the bean's name.
 * FragmentStatePagerAdapter calls getItem whenever a page needs a fragment and none exists.
 */
package com.bralevo.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralevo.data.bean.GetClassBean;
import com.bralevo.fragment.ExchangeZonesFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabLayoutsAdapter extends FragmentStatePagerAdapter {

    private List<GetClassBean> dataList;

    public TabLayoutsAdapter(FragmentManager fm, List<GetClassBean> dataList) {
        super(fm);
        // this.dataList is null at this point in construction, so the passed list is kept by
        // reference. Edits to it show after notifyDataSetChanged.
        if (this.dataList!=null){
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }else {
            this.dataList=dataList;
        }
    }


    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built for each page request, with a map holding only the class id.
        ExchangeZonesFragment fragment=new ExchangeZonesFragment();
        Map<String,String> map=new HashMap<>();
        map.put("classid",dataList.get(position).id);
        fragment.transmitData(map);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Left to the superclass, which keeps the removed fragment's saved state.
        super.destroyItem(container, position, object);
    }
}
