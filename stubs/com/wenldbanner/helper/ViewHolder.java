// Stand-in for the wenldbanner library's helper.ViewHolder (com.wenldbanner, not served): one banner
// page's inflated view, its view type, and its child views found by id (found once, then kept).
package com.wenldbanner.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private final View convertView;
    private final int viewType;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(View convertView, int viewType) {
        this.convertView = convertView;
        this.viewType = viewType;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view, viewType);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getViewType() {
        return viewType;
    }
}
