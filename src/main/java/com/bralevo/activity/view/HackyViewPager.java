package com.bralevo.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for pages of zoomable images. A pinch on a page can hand the pager a pointer index it
 * no longer tracks, which makes ViewPager throw IllegalArgumentException; such events are dropped
 * instead of crashing the screen.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false lets the page underneath keep the touch stream instead of the pager
            // taking it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The dropped event is reported as not handled. Later events go to ViewPager as usual.
            return false;
        }
    }
}
