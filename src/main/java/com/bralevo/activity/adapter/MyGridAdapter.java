/*
 * Grid adapter that shows each ClientAppBean as an icon loaded through ImageLoaderManager, with
 * getTip as the caption. A ViewHolder kept in the view's tag means findViewById runs only when a
 * cell is first inflated.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ClientAppBean;
import com.bralevo.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class MyGridAdapter extends BaseAdapter{

	private Context context;

	/**
	 * The empty initial list is replaced by the constructor argument, which may be null. getCount
	 * treats null as zero cells.
	 */
	List<ClientAppBean> appBeans=new ArrayList<>();

	public MyGridAdapter(Context context, List<ClientAppBean> appBeans) {

		this.context = context;
		this.appBeans=appBeans;
	}

	@Override
	public int getCount() {
		if(appBeans!=null&&appBeans.size()>0){
			return appBeans.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers needing the data must index
		// appBeans.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_grid_item, null);
			holder = new ViewHolder();
			holder.find_grid_im = (ImageView) convertView
					.findViewById(R.id.find_grid_image);
			holder.find_grid_tv = (TextView) convertView
					.findViewById(R.id.find_grid_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast needs the image's parent in find_grid_item to be a RelativeLayout, otherwise it
		// throws ClassCastException. The size is forced to 100 by 100 pixels on every bind.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.find_grid_im
				.getLayoutParams();
		params.width = 100;
		params.height = 100;
		holder.find_grid_im.setLayoutParams(params);
		// A new ImageLoaderManager is created for each bound cell.
		new ImageLoaderManager(context).setViewImage(holder.find_grid_im,appBeans.get(position).getIco());
		holder.find_grid_tv.setText(appBeans.get(position).getTip());
		return convertView;
	}


	public class ViewHolder {

		public ImageView find_grid_im;

		public TextView find_grid_tv;

	}

}
