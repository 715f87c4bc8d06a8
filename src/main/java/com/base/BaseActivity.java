package com.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Activity 基类：onCreate 依次设置 getLayoutResource() 布局，再调用 initView、setListener、initData。
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 必须先设置布局, initView 里才能找到控件.
        setContentView(getLayoutResource());
        initView();
        setListener();
        initData();
    }

    //  返回界面layout ID
    protected abstract int getLayoutResource();

    //  初始化控件
    protected abstract void initView();

    //  设置监听
    protected abstract void setListener();

    //  初始化数据
    protected abstract void initData();

    public AppCompatActivity mBaseActivity() {
        return this;
    }

    /**
     * 把 fragment 放进 containerId 指定的容器，替换容器里已有的 fragment。
     */
    public void loadRootFragment(int containerId, Fragment fragment) {
        // 在 onSaveInstanceState 之后调用 commit 会抛出 IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * 设置状态栏（标题栏上方）颜色。
     */
    public void setTitleLayoutColor(AppCompatActivity activity, int color) {
        // 需先清除透明状态栏标志并允许绘制系统栏背景, setStatusBarColor 才生效 (API 21 起).
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
