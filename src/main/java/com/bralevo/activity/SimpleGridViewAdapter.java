package com.bralevo.activity;

import android.content.Context;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.data.bean.Module;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The shop page's module grid: one cell per module with its icon and name (the same cell as the
 * client app grid, find_grid_item).
 */
public class SimpleGridViewAdapter extends CommonAdapter<Module> {

    public SimpleGridViewAdapter(Context context, List<Module> modules) {
        // Every cell inflates find_grid_item; convert fills its image and text.
        super(context, modules, R.layout.find_grid_item);
    }

    @Override
    public void convert(ViewHolder holder, Module module) {
        // Glide ties the load to mContext's lifecycle and fills the image view when the icon
        // arrives.
        Glide.with(mContext).load(module.ico).into((ImageView) holder.getView(R.id.find_grid_image));
        holder.setText(R.id.find_grid_tv, module.name);
    }
}
