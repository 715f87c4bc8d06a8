/*
 * Shows a two-column, paged grid of shop items for one sub-category, with four sort tabs above it.
 * The host TaoShopModuleActivity's index picks a category from TaoZheShopRootFragment's list, and
 * the tag given to the constructor picks the child whose name and cid build the query. Refresh
 * asks for page 1 and replaces the list, while load-more asks for the next page and appends to it.
 * Tapping a sort tab sets the sort field and direction, clears the grid and starts a new refresh,
 * and tapping an item opens CommodityDetailsActivity with the item's id. initView has to run
 * before initData, because initData uses the views it finds.
 */
package com.bralevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.adapter.TaoShopListAdapter;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.taoshop.fragment.TaoZheShopRootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class TaoShopListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in initView and cleared in onDestroy; onClick reads its colors
     * through it.
     */
    private Context context;

    private RecyclerView recyclerView;
    private TaoShopListAdapter adapter;

    /**
     * Sort tabs: one sends an empty sort field, two sorts by price, three by discount and four by
     * sales.
     */
    private LinearLayout one_layout, two_layout, three_layout, four_layout;
    private TextView one_text, two_text, three_text, four_text;
    private ImageView two_image, three_image, four_image;

    private SmartRefreshLayout refreshLayout;

    /**
     * Query state read by every refresh and load-more; onClick changes only the two sort values.
     */
    private String getKeyWords = "";
    private String getSortField = "";
    private String getSortDirection = "";
    private String getTag = "";
    private String getCid = "";
    private String getSubCid = "";

    /**
     * Each flag flips when its tab is tapped. For tabs two to four, true means the next tap sends
     * "desc". For tab one, true means the next tap sends "asc". The starting values make the first
     * tap on any tab send "desc".
     */
    private boolean isOneUp = false;
    private boolean isTwoUp = true;
    private boolean isThreeUp = true;
    private boolean isFourUp = true;

    private List<ItemBean> itemsList = new ArrayList<>();

    /**
     * 1-based page number; a value of 1 also makes a successful reply replace the list instead of
     * appending to it.
     */
    private int pageIndex = 1;

    /**
     * Index into the chosen category's children; only the one-argument constructor sets it,
     * otherwise it stays 0.
     */
    private int tag;


    @SuppressLint("ValidFragment")
    public TaoShopListFragment(int tag) {
        super();
        this.tag = tag;
    }

    /**
     * With this constructor tag stays 0, so the first child category is shown.
     */
    public TaoShopListFragment() {
    }

    @Override
    public void initView() {
        context = getActivity();
        refreshLayout = findView(R.id.refreshLayout);

        one_layout = findView(R.id.commodity_list_screen_one_layout);
        two_layout = findView(R.id.commodity_list_screen_two_layout);
        three_layout = findView(R.id.commodity_list_screen_three_layout);
        four_layout = findView(R.id.commodity_list_screen_four_layout);

        one_text = findView(R.id.commodity_list_screen_one_text);
        two_text = findView(R.id.commodity_list_screen_two_text);
        three_text = findView(R.id.commodity_list_screen_three_text);
        four_text = findView(R.id.commodity_list_screen_four_text);

        two_image = findView(R.id.commodity_list_screen_two_image);
        three_image = findView(R.id.commodity_list_screen_three_image);
        four_image = findView(R.id.commodity_list_screen_four_image);
        recyclerView = findView(R.id.tao_shop_list_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        setListener();
    }

    private void setListener() {
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The host must be a TaoShopModuleActivity, and both its index and this tag must be in
        // range of their lists, or get throws.
        ClassBean classBean = TaoZheShopRootFragment.Companion.getClassBeans().get(((TaoShopModuleActivity)getActivity()).getIndex());
        getTag = classBean.getClass_name();
        // The child's name becomes the search text sent as "q"; the top-level category name goes
        // to getTag.
        getKeyWords = classBean.getChildren().get(tag).getClass_name();
        getCid = classBean.getChildren().get(tag).getCid();
        getSubCid = classBean.getChildren().get(tag).getCid();

        // The adapter is created first so the reply from the automatic refresh has an adapter to
        // notify.
        initItemsAdapter();
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes the reply clear itemsList before adding, so no separate clear is
                // needed here.
                pageIndex = 1;
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid, getSubCid);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Stepped back when the request fails, so the page is asked for again.
                pageIndex += 1;
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid, getSubCid);
            }
        });
    }

    private void initItemsAdapter() {
        adapter = new TaoShopListAdapter(itemsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                // Position i indexes itemsList directly, since the adapter wraps that same list.
                intent.putExtra("item_id", itemsList.get(i).getItem_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch picks one tab, sets the sort, colors its label main_red and greys the rest,
        // then reloads. For example, the first tap on price sends price/desc and shows icon_down,
        // and the second sends price/asc with icon_up.
        if (view == one_layout) {
            // The sort field is empty here, so only the direction changes between taps.
            getSortField = "";
            if (isOneUp) {
                getSortDirection = "asc";
                isOneUp = false;
            } else {
                getSortDirection = "desc";
                isOneUp = true;
            }
            one_text.setTextColor(context.getResources().getColor(R.color.main_red));
            two_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            autoRefresh();

        }
        if (view == two_layout) {
            getSortField = "price";
            if (isTwoUp) {
                getSortDirection = "desc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "asc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(R.color.main_red));
            three_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            autoRefresh();

        }
        if (view == three_layout) {
            getSortField = "discount";
            if (isThreeUp) {
                getSortDirection = "desc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "asc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(R.color.main_red));
            four_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            autoRefresh();

        }
        if (view == four_layout) {
            getSortField = "sales";
            if (isFourUp) {
                getSortDirection = "desc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "asc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            two_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            three_text.setTextColor(context.getResources().getColor(R.color.gray_85));
            four_text.setTextColor(context.getResources().getColor(R.color.main_red));
            autoRefresh();
        }
    }

    /**
     * Posts one page of ten items for the current pageIndex; the reply is parsed as ItemsBean and
     * handled in the callback below.
     */
    private void requestData(String keyWords, String tag, String sort_field, String sort_direction, String cid, String getSubCid) {
        HashMap<String, Object> datamap = new HashMap<>();
        datamap.put("q", keyWords);
        datamap.put("sort_field", sort_field);
        datamap.put("sort_direction", sort_direction);
        datamap.put("cid", 0);
        datamap.put("subcid", getSubCid);

        datamap.put("pagesize", 10);
        datamap.put("page", String.valueOf(pageIndex));
        datamap.put("tag", "");
        // The first two arguments are read from the string resources diy4 and diy5; in onResult,
        // case 1 is the only value of result.what that is acted on.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/items", datamap, getActivity(), ItemsBean.class, new INetListenner() {

            @Override
            public void onResult(IBaseModel reply) {
                // Both spinners stop on every reply, including ones that are not an HttpResultNew.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (reply instanceof HttpResultNew) {
                    HttpResultNew result = (HttpResultNew) reply;
                    switch (result.what) {
                        default:
                            break;
                        case 1:
                            // Success here is errcode 200; any other code shows the server message
                            // and leaves the list unchanged, and a failed load-more's page is asked
                            // for again next time.
                            if (result.getErrcode() == 200) {
                                if (result.getData() != null) {
                                    ItemsBean mItemsBean = (ItemsBean) result.getData();
                                    // A page-1 reply replaces the list, so after a sort tap the
                                    // grid is rebuilt from the top, while a page-3 reply appends
                                    // after pages 1 and 2.
                                    if (pageIndex == 1) {
                                        itemsList.clear();
                                    }
                                    // A null item list adds nothing; the adapter is still notified
                                    // and the previous rows remain.
                                    if (mItemsBean.getItem() != null){
                                        itemsList.addAll(mItemsBean.getItem());
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (pageIndex > 1) {
                                    pageIndex -= 1;
                                }
                                ToastUtil.show(result.getMsg());
                            }
                            break;

                    }
                }
            }
        },1,true);
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_tao_shop_list;
    }

    @Override
    public void onActivityFragmentResult(String transmitResult) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the activity reference taken in initView.
        if (context != null) {
            context = null;
        }
    }

    /**
     * Used by the sort tabs: it empties the grid at once, then autoRefresh fires onRefresh, which
     * resets pageIndex to 1 and fetches again with the new sort. Any exception is logged and
     * dropped.
     */
    private void autoRefresh() {
        try {
            // Skips everything when initView has not yet found the refresh layout.
            if (refreshLayout != null) {
                itemsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.autoRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
