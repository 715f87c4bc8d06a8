/*
 * Binds each FriendDynicBean post to a list row showing its time, location, message, owner-only
 * delete button and images. The app name and brand icon are set once through the setters and shown
 * the same on every row. initInfoImages picks the image layout from the file count: one free-sized
 * picture, a two-column grid for two or four files, or a three-column grid otherwise. Tapping an
 * image calls LookBigImage, which opens ImageBrowserActivity with the row's file list and the
 * tapped index. The nested grid adapter reuses the outer cell size wh, so the grid width and its
 * cells stay in step.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class BusinessDynicAdapter extends BaseAdapter<FriendDynicBean>{

	/**
	 * wh is the screen width minus 99dp, split into three; for example, a 1080px screen at density
	 * 3 gives (1080 - 297) / 3 = 261px per cell.
	 */
	public BusinessDynicAdapter(Activity context) {
		super(context);
		this.context = context;
		// side length of one image cell in the grid
		wh = (ScreenUtility.getInstance().getScreenWidth() - ScreenUtility
				.getInstance().dip2px(99)) / 3;
	}
	
	/**
	 * Both values are shared by all rows, not read from each bean, so changing them affects every
	 * row the next time it is bound.
	 */
	private String appName;
	private String brandIco;
	
	
	public void setAppName(String appName){
		this.appName=appName;
	}
	
	public String getAppName(){
		return appName;
	}
	

	public void setBrandIco(String brandIco){
		this.brandIco=brandIco;
	}
	
	public String getBrandIco(){
		return brandIco;
	}
	
	
	
	private Activity context;
	private ImageGridAdapter imagesAdapter;
	public TextView tv_name , timeText , tv_location , tv_msg;
	private LinearLayout linear_location;
	private MyGridView myGridView;
	private RelativeLayout rl2, rl3, rl4;
	private TextView friend_delete;
	private ImageView only_one_image;
	private int wh;
	public ImageView headerImage;

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a null convertView is inflated; a recycled row is rebound in full below, so every
		// branch must set each view's visibility both ways.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.business_dynamic_list_item, parent, false);
		}
		
		
		friend_delete = ViewHolder.getViewID(convertView, R.id.friend_delete);
		only_one_image = ViewHolder.getViewID(convertView, R.id.only_one_image);

		headerImage=ViewHolder.getViewID(convertView,R.id.header_image);
		tv_name = ViewHolder.getViewID(convertView, R.id.friend_name);
		timeText = ViewHolder.getViewID(convertView, R.id.time_text);
		tv_location = ViewHolder.getViewID(convertView,
				R.id.friend_location);
		tv_msg = ViewHolder.getViewID(convertView, R.id.friend_msg);
		
		linear_location = ViewHolder.getViewID(convertView,
				R.id.linear_location);
		rl4 = ViewHolder.getViewID(convertView, R.id.rl4);
		rl3 = ViewHolder.getViewID(convertView, R.id.rl3);
		rl2 = ViewHolder.getViewID(convertView, R.id.rl2);

		myGridView = ViewHolder.getViewID(convertView, R.id.gv_images);

		myGridView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(int action) {
				return false;
			}
		});
		
		// The row's views are looked up again on every call and stored in adapter fields, so the
		// fields always refer to the row most recently bound; a callback that runs later keeps
		// its own row's view.
		FriendDynicBean bean=list.get(position);

		
		// The name row is hidden when no app name has been set, including before setAppName is
		// first called.
		if(!TextUtils.isEmpty(appName)){
			rl2.setVisibility(View.VISIBLE);
			tv_name.setText(appName);
		}else{
			rl2.setVisibility(View.GONE);
		}
		

		SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
		// bean.created is treated as seconds since the epoch and scaled to milliseconds; for
		// example, 1700000000 becomes 1700000000000 before formatting as month-day hour:minute.
		String time = TimeUtil.getTime(Long.valueOf(bean.created)*1000, timeFormat);
		Log.i("data===", "===time==="+time);
		timeText.setText(time);
		tv_location.setText(bean.location);
		tv_msg.setText(bean.msg);
		
		
		Log.i("data===", "===brandIco==="+brandIco);
		if(!TextUtils.isEmpty(brandIco)){
			headerImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(brandIco, headerImage);
		}else{
			headerImage.setVisibility(View.GONE);
		}
		
		
		// bean.files must be non-null; an empty list hides the whole image area and skips
		// initInfoImages.
		if (bean.files.size() > 0) {
			rl4.setVisibility(View.VISIBLE);
			initInfoImages(position);
		} else {
			rl4.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(bean.msg)) {
			rl3.setVisibility(View.GONE);
		} else {
			rl3.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(bean.location)) {
			linear_location.setVisibility(View.GONE);
		} else {
			linear_location.setVisibility(View.VISIBLE);
		}

		
		// The delete button shows only on posts whose user_id equals the cached account; the
		// account must be non-null for this comparison.
		if(UserDataCache.getSingle().getAccount().equals(bean.user_id)){
			friend_delete.setVisibility(View.VISIBLE);
		}else{
			friend_delete.setVisibility(View.GONE);
		}
		
		
		// The single-image view always opens the browser at index 0, because it is shown only when
		// the row has exactly one file.
		only_one_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LookBigImage(position, 0);
			}
		});
		
		return convertView;
	}

	private void initInfoImages(final int position) {
		int w;
		int size = list.get(position).files.size();
		// Width w of the grid: 0 when one picture is shown alone, otherwise the cells plus 2dp
		// gaps; with wh = 261 and density 3, two columns give 522 + 6 = 528px and three give 783 +
		// 12 = 795px.
		if (size == 1) {
			myGridView.setVisibility(View.GONE);
			only_one_image.setVisibility(View.VISIBLE);
			w = 0;
			final ImageView image = only_one_image;
			ImageLoader.getInstance().loadImage(
					list.get(position).files.get(0).thumbnails_phone,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap bitmap) {
							// This callback runs after the image loads, by which time
							// only_one_image may belong to a different row, so the size is set on
							// the requesting row's view, kept in image; setLayoutParams lays the
							// row out again.
							RelativeLayout.LayoutParams parems = (RelativeLayout.LayoutParams) image
									.getLayoutParams();
							// Bitmap pixel sizes are passed through dip2px, so the picture grows
							// by the screen density; for example, a 100px-wide bitmap at density 3
							// is laid out 300px wide.
							parems.width = ScreenUtility.getInstance().dip2px(
									bitmap.getWidth());
							parems.height = ScreenUtility.getInstance()
									.dip2px(bitmap.getHeight());
							image.setLayoutParams(parems);
							image.setImageBitmap(bitmap);
						}
					});
		} else if (size == 2 || size == 4) {
			w = wh * 2 + ScreenUtility.getInstance().dip2px(2);
			myGridView.setNumColumns(2);
			myGridView.setVisibility(View.VISIBLE);
			only_one_image.setVisibility(View.GONE);
		} else {
			w = wh * 3 + ScreenUtility.getInstance().dip2px(2) * 2;
			myGridView.setNumColumns(3);
			myGridView.setVisibility(View.VISIBLE);
			only_one_image.setVisibility(View.GONE);
		}
		
		// These params are applied even in the one-image case, where the grid is hidden and w is
		// 0.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				w, ViewGroup.LayoutParams.WRAP_CONTENT
				);
		myGridView.setLayoutParams(layoutParams);

		// A new grid adapter is built on every bind, and the field keeps only the most recent one.
		imagesAdapter = new ImageGridAdapter(context,
				list.get(position).files);
		myGridView.setAdapter(imagesAdapter);

		// The outer position names the row, and position2 is the tapped cell within that row's
		// grid.
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position2, long id) {
				LookBigImage(position, position2);
			}
		});
	}
	
	/**
	 * The file list is cast to Serializable, so the concrete list behind bean.files must implement
	 * it, or the cast throws ClassCastException.
	 */
	private void LookBigImage(int position,int position2){
		Intent intent = new Intent(context, ImageBrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(ImageBrowserActivity.EXTRA_IMAGE_INDEX, position2);
		bundle.putSerializable(
				ImageBrowserActivity.EXTRA_IMAGE_URLS,
				(Serializable) list.get(
						position).files);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Fills one grid cell per file with its phone thumbnail.
	 */
	class ImageGridAdapter extends BaseAdapter<FriendDynicBean.files> {
		ImageGridAdapter(Context context, List<FriendDynicBean.files> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with a null parent drops the layout's root params, which are replaced
				// below.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_image_gridview, null);
			}
			ImageView imageView = ViewHolder.getViewID(convertView,
					com.dalvorix.lanxuntong.R.id.imageView);
			ImageLoader.getInstance().displayImage(
					list.get(position).thumbnails_phone, imageView);
			// Each cell is forced to a wh by wh square, matching the widths computed in
			// initInfoImages.
			convertView
			 .setLayoutParams(new AbsListView.LayoutParams(wh, wh));
			return convertView;
		}
	}
	
	


}
