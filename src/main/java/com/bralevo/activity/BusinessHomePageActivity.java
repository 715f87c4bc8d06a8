/*
 * Shows one merchant's page for the id passed in the intent: a banner header with the logo, the
 * name and a scrolling notice, above a four-tab ViewPager whose pages are a product list, a coupon
 * list, a dynamics list and an about page. onCreate builds the header first, then the cursor, the
 * tabs and the pager, in that order, because the page-change listener reads offset and bmpW when
 * it is constructed. Each list page sends its first request at once and pages further through
 * XListViewListenner.onLoadMore. The product list pages by the shared page field, coupons by the
 * adapter's minid, and dynamics by the last item's id. The about request fills both the about page
 * and the header, and starts the banner.
 */
package com.bralevo.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.BusinessInfo;
import com.bralevo.data.bean.CouponListData;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.bean.MzMoveInfo;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 商家主页
 */
public class BusinessHomePageActivity extends BaseActivity {
	/**
	 * Bundle key for the header scroll offset, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";
	/**
	 * Intent extra holding the merchant id; onCreate closes the screen when it is missing or
	 * empty, and every request sends it as mz_agentid.
	 */
	public static final String KEY_BUSSINESSID = "businessId";
	
	private String businessId;
	
	private MyViewPagerBanners adView;
	private ImageView businessLogo;
	private ScrollableLayout mScrollableLayout;
	private LinearLayout tabs;
	/**
	 * Product list page number, starting at 1; onLoadMore increments it before requesting, and a
	 * failed request for a later page decrements it again, so the same page is asked for next
	 * time.
	 */
	private int page = 1;

	
	private ViewPager mPager;  
	private List<View> viewList;
	private TextView t1, t2, t3, t4;  
	private ImageView cursor;  
	/**
	 * Left margin in pixels that centres the cursor image inside one quarter of the screen width;
	 * set by initImageView.
	 */
	private int offset = 0;
	/**
	 * Index of the tab the cursor last moved to, used by pageSelected as the start of the next
	 * animation.
	 */
	private int currIndex = 0;
	/**
	 * Width in pixels of the cursor drawable.
	 */
	private int bmpW;
	ShopActivity.ListViewAdapter productrecAdapter;
	ReceiveCouponActivity.ListViewAdapter couponAdapter;
	BusinessDynicAdapter dynicAdapter;
	MyOnPageChangeListener pageChangeListener;
	private MyPagerAdapter pagerAdapter;
	private TextView name;
	private MyText textView;
	
	/**
	 * Sent with every list request; a reply with exactly this many items turns load-more on, and
	 * any shorter reply turns it off.
	 */
	final int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_homepage);
		// A missing or empty id ends the activity before any view or request is set up.
		businessId = getIntent().getStringExtra(KEY_BUSSINESSID);
		if(TextUtils.isEmpty(businessId)){
			ToastUtil.show("商家ID不能为空");
			finish();
			return;
		}
		addBackListener();
		setMidTitle("商家详情");
		mScrollableLayout = findView(this, R.id.scrollable_layout);
		final View header = findViewById(R.id.header);
		adView = (MyViewPagerBanners) findViewById(R.id.ad_view);
		// Copies the banner's current layout params so that width and height can be replaced.
		LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(adView.getLayoutParams());
		linearParams.width = GlobalData.getInstance().screenData.getScreenWidth();
		linearParams.height = GlobalData.getInstance().screenData.getScreenHeight()/3;// 控件的高强制设成屏幕高度的三分之一
		adView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上
		// The header can scroll away by the banner height plus what toDip returns for 68; e.g. a
		// 1920-pixel-tall screen gives a 640-pixel banner.
		mScrollableLayout.setMaxScrollY(linearParams.height + ScreenUtility.getInstance().toDip(getResources(), 68));
		textView = (MyText) findViewById(R.id.ad_text);
		businessLogo = (ImageView) findViewById(R.id.business_logo);
		name = (TextView) findViewById(R.id.name);
		
		// Must run before initViewPager, whose page-change listener reads offset and bmpW when it
		// is created.
		initImageView();
		initTextView();
		initViewPager();
	    // Reports whether the page now shown in the pager can still scroll in the given direction;
	    // viewList indexes match the pager's page indexes.
	    mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			@Override
			public boolean canScrollVertically(int direction) {
				View view = viewList.get(mPager.getCurrentItem());
				if (view != null && view.canScrollVertically(direction)) {
					return true;
				}
				return false;
			}
		});
		
		mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				// Moves the header by half the scroll distance, with integer division: y = 201
				// gives a translation of 100.
				header.setTranslationY(y / 2);
			}
		});
		
		if (savedInstanceState != null) {
			final int y = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);
			// Posted so that the saved offset is applied after the current pass of onCreate
			// instead of during it.
			mScrollableLayout.post(new Runnable() {
				@Override
				public void run() {
					mScrollableLayout.scrollTo(0, y);
				}
			});
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts banner cycling each time the screen returns; onStop calls pushImageCycle as its
		// counterpart.
		adView.startImageCycle();
	}

	@Override
	protected void onStop() {
		super.onStop();
		adView.pushImageCycle();
	}
	
	/**
	 * Maps each banner to its ico URL in the same order, so the position passed to onImageClick
	 * indexes list to find the URL to open.
	 */
	private void displayBanner(final List<Banner> list){
		List<String> picList = new ArrayList<String>();
		for (Banner banner : list) {
			picList.add(banner.ico);
		}
		
		adView.setImageResources(picList, new MyViewPagerBanners.PagerBannersListener() {

			@Override
			public void onImageClick(int position, View imageView) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "商家推荐");
				intent.putExtra("url", list.get(position).url);
				startActivity(intent);
			}
		});
		adView.startImageCycle();
	}
	
	private void initTextView() {
		tabs = (LinearLayout) findViewById(R.id.linearLayout1);
		// Registers the tab strip with the ScrollableLayout as its draggable view.
		mScrollableLayout.setDraggableView(tabs);
		t1 = (TextView) findViewById(R.id.business_tab1);
		t2 = (TextView) findViewById(R.id.business_tab2);
		t3 = (TextView) findViewById(R.id.business_tab3);
		t4 = (TextView) findViewById(R.id.business_tab4);
		
		// Each click index equals a pager page: 0 products, 1 coupons, 2 dynamics, 3 about.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
	}
	
	private void initViewPager() {
		AbsListView.LayoutParams linearParams =new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		linearParams.height = ScreenUtility.getInstance().getScreenHeight() - ScreenUtility.getInstance().dip2px(118);// 屏幕高度减去118dp
		mPager = (ViewPager) findViewById(R.id.vPager);  
		viewList = new ArrayList<View>();// 将要分页显示的View装入数组中 
		
		//初始化商品列表
		productrecAdapter = new ShopActivity.ListViewAdapter(context, null);
		final XListView listView = new XListView(context);
		listView.setXListViewListener(new XListViewListenner(listView, XListViewListenner.KEY_PRODUCTREC));
		// Requests the first product page; the callback replaces the adapter list when page is "1"
		// and appends otherwise.
		requestProductData(listView, page + "");
		listView.setAdapter(productrecAdapter);
		// Pull-to-refresh stays off and onRefresh is empty; only load-more is used, and the
		// request callbacks switch it on.
		listView.setPullRefreshEnable(false);
		viewList.add(listView); 
		
		//初始化优惠券列表
		couponAdapter = new ReceiveCouponActivity.ListViewAdapter(context);
		final XListView couponView = new XListView(context);
		couponView.setXListViewListener(new XListViewListenner(couponView, XListViewListenner.KEY_COUPON));
		// A max_id of "0" marks the first coupon request, so the callback replaces the list
		// instead of appending.
		requestCouponData(couponView, "0");
		couponView.setAdapter(couponAdapter);
		couponView.setPullRefreshEnable(false);
		viewList.add(couponView); 
		
		//初始化动态列表
		dynicAdapter = new BusinessDynicAdapter(context);
		final XListView dynicView = new XListView(context);
		dynicView.setDivider(null);
		dynicView.setXListViewListener(new XListViewListenner(dynicView, XListViewListenner.KEY_TRENDS));
		requestLoadQzoneList(dynicView, "0");
		dynicView.setAdapter(dynicAdapter);
		dynicView.setPullRefreshEnable(false);
		// The order of these adds fixes the page indexes used by the tabs, the cursor and
		// canScrollVertically.
		viewList.add(dynicView);
		
		//初始化关于我们
		View aboutmeView = getLayoutInflater().inflate(R.layout.business_aboutme, null);
		requestAboutUs(aboutmeView);
		viewList.add(aboutmeView); 
		
		pageChangeListener = new MyOnPageChangeListener();
		mPager.setOnPageChangeListener(pageChangeListener);
		pagerAdapter = new MyPagerAdapter(viewList);
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0);  
	}
	
	/**
	 * Posts for one coupon page after maxId; on success it stores the response's minid on the
	 * adapter as the next cursor, replaces or appends the items, and sets load-more; on any error
	 * it only ends the loading state.
	 */
	private void requestCouponData(final XListView listView, final String maxId){
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", UserDataCache.getSingle().getAccount());
		param.put("password", UserDataCache.getSingle().getPassword());
		param.put("max_id", maxId);
		param.put("pagesize", pageSize + "");
		param.put("type", "0");
		param.put("mz_agentid", businessId);
		HttpRequest.getSingle().post("apisc/couponlist", param, CouponListData.class, new HttpCallBackListener<CouponListData>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onBack(HttpResult<CouponListData> result) {
				if(result.errcode == 0){
					CouponListData couponListData = result.data;
					List couponList = couponListData.data;
					// Stored before the items are shown; onLoadMore sends it as max_id for the
					// next page.
					couponAdapter.minid = couponListData.minid;
					if("0".equals(maxId)){
						couponAdapter.setList(couponList);
					}else{
						couponAdapter.addList(couponList);
					}
					// With pageSize 10, a reply of 10 coupons keeps load-more on; a reply of 7
					// turns it off.
					listView.setPullLoadEnable(couponList.size() == pageSize);
					listView.onLoadComplete();
				}else{
					listView.onLoadComplete();
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void requestProductData(final XListView listView, final String page){
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", UserDataCache.getSingle().getAccount());
		param.put("password", UserDataCache.getSingle().getPassword());
		param.put("page", page);
		param.put("pagesize", pageSize + "");
		param.put("mz_agentid", businessId);
		HttpRequest.getSingle().post("need4/productlist", param, Productrec.class, new HttpCallBackListener<ArrayList<Productrec>>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onBack(HttpResult<ArrayList<Productrec>> result) {
				if(result.errcode == 0){
					List<Productrec> productrecList = result.data;
					// Set again on every successful reply, replacing the previous listener with an
					// equal one.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// One is subtracted from the click position to get the adapter index;
							// e.g. position 1 opens item 0.
							Productrec productrec = productrecAdapter.getItem(position - 1);
							// The detail URL carries the product id and, as sign, the MD5 of the
							// id and the manager key joined by a comma.
							String storeUrl = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sync/productdetails/pid/" + productrec.id + "/sign/" + EncryptionUtil.md5Encode(productrec.id + "," + AppInfoUtil.getInstance().getMain_manager_key());
							Intent intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("title", "商品详情");
							intent.putExtra("url", storeUrl);
							startActivity(intent);
						}
					});
					
					if("1".equals(page)){
						productrecAdapter.setList(productrecList);
					}else{
						productrecAdapter.addList(productrecList);
					}
					listView.setPullLoadEnable(productrecList.size() == pageSize);
					listView.onLoadComplete();
				}else{
					// Undoes the increment done in onLoadMore, so the next load-more asks for the
					// same page again.
					if(!"1".equals(page)){
						BusinessHomePageActivity.this.page--;
					}
					listView.onLoadComplete();
				}
			}
			
		});
	}
	
	/**
	 * One instance per list; type selects which request onLoadMore sends for that list, and
	 * listView is the list that receives the result.
	 */
	private class XListViewListenner implements XListView.IXListViewListener{
		private XListView listView;
		private int type;
		
		public static final int KEY_PRODUCTREC = 1;
		public static final int KEY_COUPON = 2;
		public static final int KEY_TRENDS = 3;
		
		XListViewListenner(XListView listView, int type){
			this.listView = listView;
			this.type = type;
		}
		
		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onLoadMore() {
			switch (type) {
			case KEY_PRODUCTREC:
				List<Productrec> productrecList = productrecAdapter.getList();
				String lastId = productrecList.get(productrecList.size() - 1).id;
				// Incremented before the request; the product callback decrements it if the
				// request fails.
				page ++;
				requestProductData(listView, page + "");
				break;
			case KEY_COUPON:
				// Cursor taken from the last coupon reply's minid.
				int minid = couponAdapter.minid;
				requestCouponData(listView, minid+"");
				break;
			case KEY_TRENDS:
				List<FriendDynicBean> dynicBeanList = dynicAdapter.getList();
				// The id of the last loaded dynamic is sent as max_id for the next page.
				lastId = dynicBeanList.get(dynicBeanList.size() - 1).id;
				requestLoadQzoneList(listView, lastId);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Posts for one page of merchant dynamics after maxId; "0" means the first page, which
	 * replaces the list. Errors end the loading state and show the server message, while the
	 * coupon and product requests stay silent.
	 */
	private void requestLoadQzoneList(final XListView listView, final String maxId){
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("username", UserDataCache.getSingle().getAccount());
		mapParam.put("password", UserDataCache.getSingle().getPassword());
		mapParam.put("mz_agentid", businessId);
		mapParam.put("pagesize", pageSize + "");//每页显示的记录条数
		mapParam.put("max_id", maxId);//每页显示的动态最大id
		
		HttpRequest.getSingle().post("apisc/mzmovelist", mapParam, MzMoveInfo.class, new HttpCallBackListener<MzMoveInfo>() {
			@Override
			public void onBack(HttpResult<MzMoveInfo> result) {
				if (result.errcode == 0) {
					final MzMoveInfo info = result.data;
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(context, BusinessDynamicDetailsActivity.class);
							FriendDynicBean friendDynicBean = dynicAdapter.getList().get(position - 1);
							// Copies the brand icon and app name from the latest successful reply
							// onto the tapped item before it is passed to the details screen.
							friendDynicBean.avatar = info.brand_ico;
							friendDynicBean.nickname = info.appname;
							intent.putExtra("details", friendDynicBean);
							startActivity(intent);
						}
					});
					// Only non-empty values overwrite the name and icon the adapter already holds.
					if(!TextUtils.isEmpty(info.appname)){
						dynicAdapter.setAppName(info.appname);
					}
					
					if(!TextUtils.isEmpty(info.brand_ico)){
						dynicAdapter.setBrandIco(info.brand_ico);
					}
					if("0".equals(maxId)){
						dynicAdapter.setList(info.mzmove);
					}else{
						dynicAdapter.addList(info.mzmove);
					}
					// Load-more stays on only while a reply fills a whole page.
					listView.setPullLoadEnable(info.mzmove.size() == pageSize);
					listView.onLoadComplete();
				} else {
					listView.onLoadComplete();
					ToastUtil.show(result.errmsg);
				}
			}
		});
	}
	
	/**
	 * Shows a progress dialog, then fetches the merchant profile; the callback closes the dialog
	 * first on both outcomes. On success it fills the banner, the about page, the logo, the name
	 * and the scrolling bulletin.
	 */
	private void requestAboutUs(final View aboutmeView){
		showProgressDialog("请求数据中...");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", UserDataCache.getSingle().getAccount());
		paramMap.put("password", UserDataCache.getSingle().getPassword());
		paramMap.put("mz_agentid", businessId);
		HttpRequest.getSingle().post("apisc/aboutus", paramMap, BusinessInfo.class, new HttpCallBackListener<BusinessInfo>() {

			@Override
			public void onBack(HttpResult<BusinessInfo> result) {
				cancelProgressDialog();
				if(result.errcode == 0){
					BusinessInfo info = result.data;
					displayBanner(info.mzbanner);
					bindAboutUsData(aboutmeView, info);
					
					ImageLoader.getInstance().displayImage(info.brand_ico, businessLogo, JmApp.shopOption);
					
					name.setText(info.appname);
					textView.setText(info.bulletin);
					// The marquee is initialised with the window manager before it starts
					// scrolling.
					textView.init(context.getWindowManager());
					textView.startScroll();
				}else{
					ToastUtil.show(result.errmsg);
				}
			}

			
		});
	}
	
	/**
	 * Fills the about page's phone, address and brief views from info and makes the phone and
	 * address views clickable.
	 */
	private void bindAboutUsData(View aboutmeView, final BusinessInfo info){
		TextView phone = (TextView) aboutmeView.findViewById(R.id.phone);
		TextView location = (TextView) aboutmeView.findViewById(R.id.location);
		TextView brief = (TextView) aboutmeView.findViewById(R.id.brief);
		
		phone.setText(info.hotcall);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number does nothing, so no dialog with an empty number is shown.
				if (TextUtils.isEmpty(info.hotcall)) {
					return;
				}
				showAlertDialog("提示", String.format("是否呼叫%s？", info.hotcall), "呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without the phone permission a direct call throws; the dialer takes the number then.
						Intent intent = new Intent(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
						// The tel: URI is built from the raw hotcall text.
						intent.setData(Uri.parse("tel:" + info.hotcall));
						startActivity(intent);
					}
				});
			}
		});
		
		location.setText(info.address);
		location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the map link only when it is non-empty and not the placeholder
				// "notfilled".
				if(!TextUtils.isEmpty(info.baiduurl) && !info.baiduurl.equals("notfilled")){
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", info.appname);
					intent.putExtra("url", info.baiduurl);
					startActivity(intent);
				}
			}
		});
		
		// Shows the same bulletin text that scrolls in the header.
		brief.setText(info.bulletin);
	}
	
	/**
	 * 初始化动画 
	 */
	private void initImageView() {  
		cursor = (ImageView) findViewById(R.id.cursor);  
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 获取图片宽度  
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度  
		// For example, screenW 1080 and bmpW 60 give 1080/4 = 270, then 270 - 60 = 210, and 210 /
		// 2 = 105.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量  
		Matrix matrix = new Matrix();  
		// The cursor is positioned through its image matrix, shifted right by offset.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置  
	}  

	/**
	 * 页卡切换时移动游标的监听器 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  

		/**
		 * Distance between the same point on adjacent tabs, fixed once at construction; with
		 * offset 105 and bmpW 60 it is 270.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量  
		int fromXDelta;
		int toXDelta;
		
		public void onPageScrollStateChanged(int state) {  
			
		}  

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  

		}  

		public void onPageSelected(int position) {
			pageSelected(position);
		}  

		public void pageSelected(int pageID){
			// The animation runs from the old tab's position to the new one; with one = 270 and
			// offset 105, going from 0 to 2 runs from 105 to 540, and going from 2 to 1 runs from
			// 540 to 270.
			toXDelta = one*pageID;
			if (currIndex == 0) {
				fromXDelta = offset;
			} else {
				fromXDelta = one*currIndex;
			}
			Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
			// Updated only after fromXDelta is computed, so the start uses the previous tab.
			currIndex = pageID;
			animation.setFillAfter(true);// 动画结束后停留在终点
			// Each cursor move takes 300 ms.
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}  

	/**
	 * 处理TextView切换与ViewPager的切换联动的监听器 
	 */
	public class MyOnClickListener implements View.OnClickListener {  
		private int index = 0;  

		public MyOnClickListener(int i) {  
			index = i;  
		}  

		@Override  
		public void onClick(View v) {  
			// Switching the page fires onPageSelected, which moves the cursor; text colours are
			// changed only here, on a tab click.
			mPager.setCurrentItem(index);
			switch (index) {  
			case 0:  
				t1.setTextColor(ContextCompat.getColor(context, R.color.main_color));
				t2.setTextColor(ContextCompat.getColor(context, R.color.black));
				t3.setTextColor(ContextCompat.getColor(context, R.color.black));
				t4.setTextColor(ContextCompat.getColor(context, R.color.black));
				break;  
			case 1:  
				t1.setTextColor(ContextCompat.getColor(context, R.color.black));
				t2.setTextColor(ContextCompat.getColor(context, R.color.main_color));
				t3.setTextColor(ContextCompat.getColor(context, R.color.black));
				t4.setTextColor(ContextCompat.getColor(context, R.color.black));
				break;  
			case 2:  
				t1.setTextColor(ContextCompat.getColor(context, R.color.black));
				t2.setTextColor(ContextCompat.getColor(context, R.color.black));
				t3.setTextColor(ContextCompat.getColor(context, R.color.main_color));
				t4.setTextColor(ContextCompat.getColor(context, R.color.black));
				break;
			case 3:  
				t1.setTextColor(ContextCompat.getColor(context, R.color.black));
				t2.setTextColor(ContextCompat.getColor(context, R.color.black));
				t3.setTextColor(ContextCompat.getColor(context, R.color.black));
				t4.setTextColor(ContextCompat.getColor(context, R.color.main_color));
				break;  
			}  
		}  
	}
	
	/**
	 * ViewPage适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {  
		/**
		 * The same list as viewList, holding the four pages that are built once in initViewPager.
		 */
		public List<View> mListViews;  

		public MyPagerAdapter(List<View> mListViews) {  
			this.mListViews = mListViews;//构造方法，参数是页卡  
		}  

		/**
		 * Only detaches the page; the view stays in mListViews, so a later instantiateItem reuses
		 * the same object with its list state.
		 */
		public void destroyItem(View container, int position, Object object) {  
			((ViewPager) container).removeView(mListViews.get(position));//删除页卡  
		}  

		public void finishUpdate(View container) {}  

		public int getCount() {            
			return mListViews.size();//返回页卡的数量  
		}  

		/**
		 * Attaches the stored view and returns the view itself as the key, which isViewFromObject
		 * compares by identity.
		 */
		public Object instantiateItem(View container, int position) {                 
			((ViewPager) container).addView(mListViews.get(position), 0);//添加页卡  
			return mListViews.get(position);  
		}  

		public boolean isViewFromObject(View view, Object object) {  
			return view == (object);
		}  

		public void restoreState(Parcelable state, ClassLoader loader) {}  

		/**
		 * Returns null, so the adapter keeps no state of its own across recreation.
		 */
		public Parcelable saveState() {  
			return null;  
		}  

		public void startUpdate(View container) {}  
	}
	
}
