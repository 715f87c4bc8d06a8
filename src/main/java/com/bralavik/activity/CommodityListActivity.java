/*
 * Shows a grid of products fetched page by page from a remote item list endpoint, filtered by
 * keyword, tag and category taken from the launching Intent and ordered by one of four sort tabs.
 * onCreate finds the views, wires the listeners, then reads the Intent extras and builds the
 * adapter and the refresh view, whose auto refresh sends the first request. A search submit or a
 * tab click only updates the shared query fields and calls startRefresh. Its onRefresh resets
 * pageIndex to 1 and calls requestData, and the response callback replaces or extends itemsList
 * before notifying the adapter.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.utils.CommodityImageHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 商品列表
 */

public class CommodityListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_layout, search_back, search_layout, one_layout, two_layout, three_layout, four_layout;
    private TextView center_text, one_text, two_text, three_text, four_text;
    private ImageView one_image, two_image, three_image, four_image;
    private EditText search_input;
    private View title_layout;
    private XRefreshView xRefreshView;
    private CommonAdapter<ItemBean> itemsAdapter;
    private MyGridView itemsView;

    //标题
    private String getTitle = "";
    /**
     * Keyword sent as "q": it comes from the "keywords" extra, or from the search box when a
     * search is submitted, and stays empty otherwise.
     */
    private String getKeyWords = "";
    //排序方式
    private String getSortField = "";
    //排序方向
    private String getSortDirection = "";
    /**
     * Tag and cid start as empty strings and are only overwritten by non-empty extras, so
     * requestData never receives null for either.
     */
    private String getTag = "";
    private String getCid = "";
    //下次点击是否升序
    private boolean isOneUp = false, isTwoUp = true, isThreeUp = true, isFourUp = true;
    /**
     * Rows shown by the grid and indexed by the item click handler; it is cleared only when a page
     * 1 response arrives.
     */
    private List<ItemBean> itemsList = new ArrayList<>();
    /**
     * 1-based page number sent as "page"; onRefresh resets it and onLoadMore advances it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData needs the views found by initView, and it builds the adapter
        // before initRefresh starts the auto refresh, so a result never arrives before the grid
        // has its adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        initView();
        setListener();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title_layout = findView(R.id.commodity_list_title_layout);
        left_layout = findView(R.id.left_layout);
        center_text = findView(com.dalvorix.lanxuntong.R.id.center_text);
        search_layout = findView(R.id.commodity_list_search_layout);
        search_back = findView(R.id.commodity_list_search_back);
        search_input = findView(R.id.commodity_list_search_input);
        xRefreshView = findView(R.id.commodity_list_refresh);
        one_layout = findView(R.id.commodity_list_screen_one_layout);
        two_layout = findView(R.id.commodity_list_screen_two_layout);
        three_layout = findView(R.id.commodity_list_screen_three_layout);
        four_layout = findView(R.id.commodity_list_screen_four_layout);
        one_text = findView(R.id.commodity_list_screen_one_text);
        two_text = findView(R.id.commodity_list_screen_two_text);
        three_text = findView(R.id.commodity_list_screen_three_text);
        four_text = findView(R.id.commodity_list_screen_four_text);
        one_image = findView(R.id.commodity_list_screen_one_image);
        two_image = findView(R.id.commodity_list_screen_two_image);
        three_image = findView(R.id.commodity_list_screen_three_image);
        four_image = findView(R.id.commodity_list_screen_four_image);
        itemsView = findView(R.id.commodity_list_items);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        left_layout.setOnClickListener(this);
        search_back.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) search_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty box keeps the previous keyword and sends no request; only a toast
                    // is shown.
                    if (TextUtils.isEmpty(search_input.getText())) {
                        ToastHelper.INSTANCE.shortToast(context, "请输入关键词搜索");
                    } else {
                        getKeyWords = search_input.getText().toString();
                        if (xRefreshView != null) {
                            // Going through startRefresh rather than calling requestData directly
                            // makes onRefresh reset the page to 1, so a new search replaces the
                            // list instead of appending to it.
                            xRefreshView.startRefresh();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //获取传过来的参数
        getTitle = getIntent().getStringExtra("title");

        // The title is taken even when absent, in which case getStringExtra yields null, while the
        // other three extras replace their empty defaults only when they are non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keywords"))) {
            getKeyWords = getIntent().getStringExtra("keywords");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
            getTag = getIntent().getStringExtra("tag");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("cid"))) {
            getCid = getIntent().getStringExtra("cid");
        }
        //根据cid决定显示标题栏还是搜索框
        if ("99".equals(getCid) || "100".equals(getCid)) {
            // Any other cid, including the empty default, falls into the else branch and shows the
            // title bar instead.
            title_layout.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
        } else {
            title_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
        }

        center_text.setText(getTitle);
        initItemsAdapter();
        initRefresh();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity, so one click matches exactly one of
        // these layouts.
        if (v == left_layout || v == search_back) {
            finish();
        }
        if (v == one_layout) {
            //设置间隔下次点击为默认方式和降序排列
            getSortField = "";
            // Alternates on every click: with isOneUp starting false, the clicks send "desc",
            // "asc", "desc" and so on. The arrow image of this tab is left unchanged.
            if (isOneUp) {
                getSortDirection = "asc";
                isOneUp = false;
            } else {
                getSortDirection = "desc";
                isOneUp = true;
            }
            //点亮文字
            one_text.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == two_layout) {
            //设置间隔下次点击升降序排列和排序方式
            getSortField = "price";
            // Price tab: the first click sends "asc" and shows icon_down, the next sends "desc"
            // and shows icon_up. Each tab keeps its own flag, so switching away and back resumes
            // that tab's alternation.
            if (isTwoUp) {
                getSortDirection = "asc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }
            //点亮文字,箭头
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == three_layout) {
            //设置间隔下次点击升降序排列和排序方式
            getSortField = "discount";
            // Same alternation for "discount", with its own flag and arrow.
            if (isThreeUp) {
                getSortDirection = "asc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }
            //点亮文字,箭头
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == four_layout) {
            //设置间隔下次点击升降序排列和排序方式
            getSortField = "sales";
            // Same alternation for "sales", with its own flag and arrow.
            if (isFourUp) {
                getSortDirection = "asc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }
            //点亮文字,箭头
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.main_red));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        // Load-more starts disabled; the response handler enables it once a page arrives with a
        // non-null item list. Auto refresh fires onRefresh when the view starts, which sends the
        // first request.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes the response handler see page 1 and clear the
                // old rows.
                pageIndex = 1;
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the request and stepped back if it fails.
                pageIndex += 1;
                // The current query fields are passed unchanged, so the next page keeps the active
                // keyword, sort and filters.
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid);
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    /**
     * 初始化商品列表数据源
     */
    private void initItemsAdapter() {
        // The adapter renders itemsList with the grid item layout. The four-argument convert binds
        // each row, and the two-argument overload is left empty.
        itemsAdapter = new CommonAdapter<ItemBean>(context, itemsList, R.layout.item_commodity_grid, true) {
            @Override
            public void convert(ViewHolder holder, ItemBean item, int position) {
                super.convert(holder, item, position);
                ImageView mainImage = holder.getView(R.id.gridCommodityImage);
                //通过Glide加载图片
                Glide.with(CommodityListActivity.this.context).load(item.getMaster_image()).into(mainImage);
                TextView titleText = holder.getView(R.id.gridCommodityTitle);

                //给title设置包邮图片
                titleText.setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(CommodityListActivity.this.context, item.getTitle()));

                //给原价设置原产地图片
                TextView oldPriceText = holder.getView(R.id.gridCommodityOldPrice);
                // The original price gets a "¥" prefix, and the helper adds a leading image chosen
                // by item_type.
                oldPriceText.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(CommodityListActivity.this.context, item.getItem_type(), "¥" + item.getOld_price()));

                //加上字段
                holder.setText(R.id.gridCommoditySaleNumber, "销量" + item.getSales());
                // The earnings line shows self_price and the coupon line shows coupon_price, both
                // with a "¥" prefix.
                holder.setText(R.id.gridCommodityEarnPrice, "赚：¥" + item.getSelf_price());
                holder.setText(R.id.gridCommodityCouponPrice, "¥" + item.getCoupon_price());
            }

            @Override
            public void convert(ViewHolder holder, ItemBean item) {
            }
        };
        itemsView.setAdapter(itemsAdapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                //根据商品id打开商品详情
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 请求商品数据
     */
    private void requestData(String getKeyWords, String tag, String getSortField, String getSortDirection, String cid) {
        //设置额外参数
        HashMap<String, Object> ext = new HashMap<>();

        // Every value is a string: pagesize is fixed at "10", and page is read from the pageIndex
        // field, not from a parameter.
        ext.put("q", getKeyWords); //关键词
        ext.put("sort_field", getSortField); //排序字段
        ext.put("sort_direction", getSortDirection);  //排序方向asc升序desc降序
        ext.put("cid", cid);//分类id
        ext.put("pagesize", "10");//每页条数
        ext.put("page", String.valueOf(pageIndex));//从1开始
        ext.put("tag", tag);

        // The response is parsed into ItemsBean and delivered to the listener below. The two
        // string resources and the trailing arguments are passed through as given.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/items", ext, CommodityListActivity.this, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                // Runs first on every result, so the refresh indicator stops even when the
                // response is not a HttpResultNew or reports an error.
                xRefreshView.completeRefresh();
                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) iBaseModel;
                    // The list changes only when what is 1, errcode is 200 and data is non-null.
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData() != null) {
                                ItemsBean data = (ItemsBean) hrn.getData();
                                //第一页时清空旧数据
                                if (pageIndex == 1) {
                                    itemsList.clear();
                                }
                                // A null item list turns load-more off, while any non-null list,
                                // even an empty one, keeps it on.
                                if (data.getItem() != null) {
                                    itemsList.addAll(data.getItem());
                                    xRefreshView.setPullLoadEnable(true);
                                } else {
                                    xRefreshView.setPullLoadEnable(false);
                                }
                                itemsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An errcode other than 200 steps the page back, so the next load-more
                            // asks for the same page again: a failing page 3 returns pageIndex to
                            // 2, and the retry sends 3 again. Page 1 stays at 1.
                            if (pageIndex > 1) {
                                pageIndex -= 1;
                            }
                            ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }
}
