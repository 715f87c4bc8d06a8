// Stand-in for the wenldbanner library's helper.UIContact (com.wenldbanner, not served): connects an
// AutoTurnViewPager with its DefaultPageIndicator and hands them the items to show.
package com.wenldbanner.helper;

import androidx.viewpager.widget.ViewPager;

import com.wenldbanner.AutoTurnViewPager;
import com.wenldbanner.DefaultPageIndicator;

import java.util.List;

public class UIContact {

    private final AutoTurnViewPager pager;
    private final DefaultPageIndicator indicator;

    private UIContact(AutoTurnViewPager pager, DefaultPageIndicator indicator) {
        this.pager = pager;
        this.indicator = indicator;
    }

    public static UIContact with(AutoTurnViewPager pager, DefaultPageIndicator indicator) {
        return new UIContact(pager, indicator);
    }

    /** Shows one page per item; the indicator gets one mark per page and follows the current page. */
    public <T> UIContact setData(List<T> data) {
        pager.setData(data);
        indicator.setCount(data.size());
        indicator.setCurrent(pager.getCurrentItem());
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrent(position);
            }
        });
        return this;
    }
}
