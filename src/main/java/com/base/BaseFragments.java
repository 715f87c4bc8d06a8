package com.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * fragment 基类
 */
public abstract class BaseFragments extends Fragment {

    public Context mContext;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 skips inflation, and the fragment falls back to the default view from
        // super, which is null.
        int layoutId = getResouceLayoutId();
        if (layoutId != 0) {
            // This inflates with mContext, which onAttach sets. It passes attachToRoot false
            // because the fragment manager adds the view to the container itself.
            view = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        }
        if (view != null) {
            return view;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //  点击事件
    public abstract void onCustomClick(View v);

    //  接收通信数据
    public void transmitData(Map data) {
    }

    //  接收回调数据
    public void transmitDatas(Object data) {
    }

    public void onView(String key) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This stores the hosting activity as mContext. Subclasses and onCreateView rely on it
        // being set before the view is created.
        mContext = getActivity();
    }

    //  获取页面参数
    public void getArgumentsParam() {
    }

    public void onRefresh(int what, String url) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order here matters. Arguments are read first, then both data hooks run with null,
        // then the views are initialised, and data is loaded only once the views exist. Overrides
        // of transmitData and transmitDatas must accept null.
        getArgumentsParam();
        transmitData(null);
        transmitDatas(null);
        initView();
        initData();
    }

    //    初始化控件
    public abstract void initView();

    //    初始化数据
    public abstract void initData();

    public void refreshData() {
    }

    //  返回界面layout ID
    public abstract int getResouceLayoutId();

    public abstract void onActivityFragmentResult(String result);

    /**
     * This searches the view inflated in onCreateView. It returns null when no layout was
     * inflated. The cast is unchecked, so a wrong target type fails at the caller's assignment.
     */
    protected <V> V findView(int resId) {
        if (view != null) {
            return (V) view.findViewById(resId);
        }
        return null;
    }

    //    在指定 view 中查找控件
    protected <V> V findView(View v, int resId) {
        if (v != null) {
            return (V) v.findViewById(resId);
        }
        return null;
    }
}
