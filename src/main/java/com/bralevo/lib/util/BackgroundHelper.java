package com.bralevo.lib.util;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * 按下状态背景
 */
public class BackgroundHelper {

    private static final BackgroundHelper single = new BackgroundHelper();

    private BackgroundHelper() {
    }

    public static BackgroundHelper getSingle() {
        return single;
    }

    /** 普通时 normalRes, 按下时 pressedRes */
    public void setbg(View view, int normalRes, int pressedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                view.getContext().getResources().getDrawable(pressedRes, view.getContext().getTheme()));
        drawable.addState(new int[]{},
                view.getContext().getResources().getDrawable(normalRes, view.getContext().getTheme()));
        view.setBackground(drawable);
    }
}
