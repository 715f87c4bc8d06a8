// Stand-in for the wenldbanner library's helper.Holder (com.wenldbanner, not served): the caller's page
// maker for AutoTurnViewPager, which creates a page's views for a view type and fills them with an item.
package com.wenldbanner.helper;

import android.content.Context;
import android.view.ViewGroup;

public interface Holder<T> {

    ViewHolder createView(Context context, ViewGroup root, int viewType, int position);

    void UpdateUI(Context context, ViewHolder holder, int position, T data);

    int getViewType(int position);
}
