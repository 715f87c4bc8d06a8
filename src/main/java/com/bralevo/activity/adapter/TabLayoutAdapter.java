/*
 * Pager adapter that creates one ExchangeZoneFragment per GetClassBean, passing that class's id
 * under "classid" through transmitData, with each tab titled by the bean's name.
 * FragmentStatePagerAdapter calls getItem only when a page has no fragment, so each call must
 * build a fresh one.
 */
package com.bralevo.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralevo.data.bean.GetClassBean;
import com.bralevo.fragment.ExchangeZoneFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabLayoutAdapter extends FragmentStatePagerAdapter {

    private List<GetClassBean> dataList;

    public TabLayoutAdapter(FragmentManager fm, List<GetClassBean> dataList) {
        super(fm);
        // The field is still null while the constructor runs, so the caller's list is stored by
        // reference. Later changes to it take effect after notifyDataSetChanged.
        if (this.dataList!=null){
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }else {
            this.dataList=dataList;
        }

    }


    @Override
    public Fragment getItem(int position) {
        // A new fragment is made for each call, and its data map carries only the class id.
        ExchangeZoneFragment fragment=new ExchangeZoneFragment();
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
        // Delegates to FragmentStatePagerAdapter, which saves the fragment's state when the page
        // is removed.
        super.destroyItem(container, position, object);
    }
}
