package com.bralevo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.Module;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The shop page's module grid: one cell per module with its icon and name (the same cell as the
 * client app grid, find_grid_item).
 */
public class SimpleGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<Module> modules;

    public SimpleGridViewAdapter(Context context, List<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules == null ? 0 : modules.size();
    }

    @Override
    public Module getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.find_grid_item, parent, false);
        }
        Module module = modules.get(position);
        ImageView icon = convertView.findViewById(R.id.find_grid_image);
        Glide.with(context).load(module.ico).into(icon);
        ((TextView) convertView.findViewById(R.id.find_grid_tv)).setText(module.name);
        return convertView;
    }
}
