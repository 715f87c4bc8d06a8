package com.bralevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter whose rows are the layout layoutId, bound through {@link ViewHolder} in convert.
 * Built with positionConvert true, rows are bound by convert(holder, item, position); otherwise by
 * convert(holder, item).
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    private final boolean positionConvert;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        // By default rows are bound by convert(holder, item) without a position.
        this(context, datas, itemLayoutId, false);
    }

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId, boolean positionConvert) {
        this.mContext = context;
        // Held, not copied; a null list shows no rows.
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
        this.positionConvert = positionConvert;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        if (positionConvert) {
            // Calls the three-argument convert; unless overridden it falls back to convert(holder,
            // item).
            convert(holder, getItem(position), position);
        } else {
            convert(holder, getItem(position));
        }
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    /**
     * Binds a row knowing its position; by default it binds as convert(holder, item).
     */
    public void convert(ViewHolder holder, T item, int position) {
        convert(holder, item);
    }
}
