/*
 * Shows a paged gallery of images from the mainpic list in UserDataCache's user info, together
 * with a row of dot indicators, and takes the title from the same user info. After onCreate reads
 * the data, initViewPager adds a new ViewPager to the container and then builds one ImageView per
 * banner, one dot per image and the adapter. Tapping a page opens that banner's url in
 * WebViewActivity and closes this screen. Selecting a page recolors the dots so only that page's
 * dot keeps the selected style.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.R;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.cache.UserDataCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FindMoreActivity extends BaseActivity {
	private ViewPager findViewPager;
	private LinearLayout llViewGroup;
	private LinearLayout llCircleView;
	private List<Banner> listDialBan;
	private List<View> imgViews;
	private FindPagerAdapter findAdapter;
	private ImageView[] circleViews;
	/**
	 * Holds the index of the last selected page.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_more_layout);
		addBackListener();

		// UserDataCache must already hold user info here, since both the title and the banner list
		// are read from it.
		setMidTitle(UserDataCache.getSingle().getUserInfo().app.client_find_tip);
		
		listDialBan = UserDataCache.getSingle().getUserInfo().mainpic;
		
		init();
		initViewPager();
	}

	private void init() {
		llViewGroup = (LinearLayout) findViewById(R.id.find_more_view_group);
		llCircleView = (LinearLayout) findViewById(R.id.cicrle_viewGroup);
	}

	private void initViewPager() {
		findViewPager = new ViewPager(this);
		findViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llViewGroup.addView(findViewPager);

		// initPageAdapter must run before initCirclePoint, which sizes the dot array from the
		// imgViews list it builds.
		initPageAdapter();
		initCirclePoint();
		findViewPager.setAdapter(findAdapter);
		findViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				atomicInteger.getAndSet(position);

				// Every dot first gets the selected background, and then all dots except the one
				// at position are reset. For example, selecting position 1 of 3 leaves dot 1
				// highlighted and dots 0 and 2 plain.
				for (int i = 0; i < circleViews.length; i++) {
					circleViews[i].setBackgroundResource(R.drawable.point_foucus);
					if (position != i) {
						circleViews[i]
								.setBackgroundResource(R.drawable.point);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
	
	private void initCirclePoint(){
		// There is one dot per image. With an empty mainpic list the array is empty and no dots
		// are added.
		circleViews = new ImageView[imgViews.size()];
		
		// 每页生成一个指示点
        for (int i = 0; i < imgViews.size(); i++) {  
            //设定View的布局属性  
            ImageView img = new ImageView(this);  
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
            		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
            // These margins are raw pixels, not dp.
            params.leftMargin = 10;
            params.rightMargin = 10; 
            img.setLayoutParams(params);  
            //生成的第一个View设置为选中背景  
            circleViews[i] = img;
            // Dot 0 starts selected, to match the pager's first page.
            if(0 == i)
            {  
                circleViews[i].setBackgroundResource(R.drawable.point_focused); 
            }  
            else  
            {  
                circleViews[i].setBackgroundResource(R.drawable.point); 
            }  
            llCircleView.addView(circleViews[i]);  
        }  
	}
	
	private void initPageAdapter() {	
		imgViews = new ArrayList<View>();
		// The page views are created once here. The adapter attaches and removes these same
		// instances instead of creating new ones.
		for (int i = 0; i < listDialBan.size(); i++) {
			ImageView bannerImage = new ImageView(this);
			ImageLoader.getInstance().displayImage(listDialBan.get(i).ico, bannerImage);
			bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
			imgViews.add(bannerImage);
		}
		findAdapter = new FindPagerAdapter(imgViews);
	}
	
	/**
	 * Pages are the prebuilt views. instantiateItem attaches views.get(position) and returns that
	 * view as the page key, so isViewFromObject matches by identity.
	 */
	public class FindPagerAdapter extends PagerAdapter {

		private List<View> views;

		public FindPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			((ViewPager) container).addView(views.get(position));
			// The listener is attached again each time the page is instantiated. position indexes
			// both views and listDialBan, which line up because imgViews was built in listDialBan
			// order.
			views.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(FindMoreActivity.this, WebViewActivity.class);
					intent.putExtra("title", "更多应用");
					intent.putExtra("url", listDialBan.get(position).url);
					startActivity(intent);
					// Because this screen finishes after the launch, going back from the web page
					// does not return to the gallery.
					finish();
				}
			});
			return views.get(position);
		}
	}


}
