// Stand-in for the wenldbanner library's DefaultPageIndicator (com.wenldbanner, not served): a row of
// marks, one per banner page. setPageIndicator takes two drawable ids: [0] for the other pages' marks,
// [1] for the current page's mark (the app passes com.brivotra.bean.Common.indicatorGrouop).
package com.wenldbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DefaultPageIndicator extends LinearLayout {

    private int[] indicator;
    private int selected;

    public DefaultPageIndicator(Context context) {
        this(context, null);
    }

    public DefaultPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPageIndicator(int[] indicator) {
        this.indicator = indicator;
        setCurrent(selected);
    }

    /** One mark per page. */
    public void setCount(int count) {
        removeAllViews();
        int gap = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView mark = new ImageView(getContext());
            mark.setPadding(gap, 0, gap, 0);
            addView(mark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setCurrent(selected < count ? selected : 0);
    }

    /** Marks the page at position as the current one. */
    public void setCurrent(int position) {
        selected = position;
        if (indicator == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(indicator[i == position ? 1 : 0]);
        }
    }
}
