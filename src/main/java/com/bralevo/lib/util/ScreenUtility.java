package com.bralevo.lib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bralevo.lib.BaseApplication;

/**
 * 屏幕尺寸与 dp 换算
 */
public class ScreenUtility {

    private static final ScreenUtility instance = new ScreenUtility();

    private ScreenUtility() {
    }

    public static ScreenUtility getInstance() {
        return instance;
    }

    private DisplayMetrics metrics() {
        return BaseApplication.appContext.getResources().getDisplayMetrics();
    }

    /** 屏幕宽度 px */
    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** 屏幕高度 px */
    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** dp 转 px */
    public int dip2px(int dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    /** 按给定 Resources 的密度把 dp 转 px */
    public int toDip(Resources resources, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }
}
