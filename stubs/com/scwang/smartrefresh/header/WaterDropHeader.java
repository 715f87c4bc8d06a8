// Stand-in for SmartRefreshLayout 1.1.x's com.scwang.smartrefresh.header.WaterDropHeader, which has no
// served 2.x artifact: the app's default refresh header (JmApp) keeps its name and hands on to the served
// 2.x MaterialHeader.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.header.MaterialHeader;

public class WaterDropHeader extends MaterialHeader {

    public WaterDropHeader(Context context) {
        super(context);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MaterialHeader's own opening animation ends by calling the kernel its layout hands over when it first
     * measures the header; before that (a list refreshed while its screen is stopped) the layout opens itself.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return mKernel != null && super.autoOpen(duration, dragRate, animationOnly);
    }
}
