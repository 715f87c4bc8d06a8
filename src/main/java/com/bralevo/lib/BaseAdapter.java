package com.bralevo.lib;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T; a null list shows no rows. Subclasses build the rows in getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        // The list is held, not copied; the caller's later changes show after
        // notifyDataSetChanged.
        this.list = list;
    }

    /**
     * Replaces the rows with the given list.
     */
    public void setList(List<T> list) {
        // null is allowed and shows no rows.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends the given rows after the current ones.
     */
    public void addList(List<T> list) {
        // On a null list a new ArrayList is started; otherwise rows are appended in place, so a
        // list given earlier must be modifiable.
        if (this.list == null) {
            this.list = new ArrayList<T>();
        }
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Only for 0 <= position < getCount(); a null list throws here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when rows shift.
        return position;
    }

    public static class ViewHolder {

        /**
         * Finds a child of a row view, caching the lookups in the row's tag so a recycled row
         * does not search again. Unchecked cast: a wrong target type fails at the caller.
         */
        @SuppressWarnings("unchecked")
        public static <V extends View> V getViewID(View convertView, int id) {
            // The row's tag belongs to this cache and must hold nothing else.
            SparseArray<View> views = (SparseArray<View>) convertView.getTag();
            if (views == null) {
                views = new SparseArray<View>();
                convertView.setTag(views);
            }
            View child = views.get(id);
            if (child == null) {
                // A missing id is cached as null and looked up again next time.
                child = convertView.findViewById(id);
                views.put(id, child);
            }
            return (V) child;
        }
    }
}
