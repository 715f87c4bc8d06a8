package com.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * fragment 基类：视图由 getLayout() 创建，视图创建后依次调用 initView、setListener、initData。
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot 为 false: 由 Fragment 自己把视图加入 container.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 此时视图已创建, getView() 不为 null.
        initView();
        setListener();
        initData();
    }

    //  返回界面layout ID
    protected abstract int getLayout();

    //  初始化控件
    protected abstract void initView();

    //  设置监听
    protected abstract void setListener();

    //  初始化数据
    protected abstract void initData();

    /**
     * The hosting activity; throws when the fragment is not attached.
     */
    public FragmentActivity mBaseActivity() {
        return requireActivity();
    }
}
