/*
 * Shows one top-level category, chosen by `tag` from a shared `ClassBean` list, as three parts: a
 * grid of its sub-categories, a horizontal strip of hot items, and a paged grid of items. The two
 * item lists are filled by HTTP posts keyed on the category's cid. `getArgumentsParam` and
 * `dataTransmission` supply the tag and the list, `initView` resolves `classBean` and wires the
 * three adapters, and `initData` then starts both requests. Refresh resets `pageIndex` to 1 and
 * load-more raises it, while `requestLikeData` replaces `itemsList` on page 1 and appends on later
 * pages. Taps open `TaoShopModuleActivity` for a sub-category or `CommodityDetailsActivity` for an
 * item.
 */
package com.bralevo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.TaoShopModuleActivity;
import com.bralevo.activity.adapter.RecommendListAdapterTwo;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralevo.data.bean.ClassBean;
import com.bralevo.data.bean.SmallClassBean;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.util.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bralavik.activity.CommodityDetailsActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.taoshop.fragment.TaoZheShopRootFragment;
import com.utils.CommodityImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommonClassFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = CommonClassFragment.class.getName();
    /**
     * Index of this fragment's category in `getClassBeans`; it stays 1 unless the constructor sets
     * it or the arguments restore it.
     */
    private int tag = 1;
    private FrameLayout segmentation;
    private MyGridView classGrid;
    private Context context;
    private CustomProgressDialog progressDialog;
    private CommonAdapter<SmallClassBean> classAdapter;
    /**
     * Starts empty, so `initView` still has a list to size and adapt when the lookup by tag
     * throws.
     */
    private List<SmallClassBean> classBeans = new ArrayList<>();
    private ClassBean classBean;
    private RecyclerView recyclerView;
    private RecommendListAdapterTwo recommendAdapter;
    private MyGridView gridView;
    private CommonAdapter<ItemBean> itemsAdapter;
    /**
     * Top-level categories indexed by `tag`; replaced by `dataTransmission`, or taken from
     * `TaoZheShopRootFragment` while still empty.
     */
    private List<ClassBean> getClassBeans = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    private List<ItemBean> recommendList = new ArrayList<>();
    private List<ItemBean> itemsList = new ArrayList<>();
    /**
     * 1-based page sent by `requestLikeData`; page 1 replaces the item grid, any higher page
     * appends to it.
     */
    private int pageIndex = 1;

    public CommonClassFragment() {
    }

    @SuppressLint("ValidFragment")
    public CommonClassFragment(int tag) {
        this.tag = tag;
        // Kept in the arguments too: the system re-creates the fragment with the no-argument
        // constructor.
        Bundle arguments = new Bundle();
        arguments.putInt("tag", tag);
        setArguments(arguments);
    }

    @Override
    public void getArgumentsParam() {
        // A re-created fragment gets its tag back, and the discount shop's class list, which no
        // one hands it again.
        if (getArguments() != null) tag = getArguments().getInt("tag", tag);
        if (getClassBeans.isEmpty()) getClassBeans = TaoZheShopRootFragment.Companion.getClassBeans();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        progressDialog = CustomProgressDialog.createDialog(context);
        // The dialog stays up until a response with what == 1 reaches either request callback, or
        // until `onDestroy` cancels it.
        progressDialog.show();
    }

    @Override
    public void dataTransmission(Object object) {
        super.dataTransmission(object);
        if (object != null) {
            getClassBeans.clear();
            // A null object leaves the current list in place; otherwise the whole list is swapped
            // for the passed one.
            getClassBeans = (List<ClassBean>) object;
        }
    }

    @Override
    public void initView() {
        initRefresh();
        segmentation = findView(R.id.segmentation);
        classGrid = findView(R.id.items_view);
        // On a first call, if `tag` is outside `getClassBeans`, the exception is caught here.
        // `classBean` then stays null and `classBeans` keeps its empty list, so the sub-category
        // area is hidden and `initData` sends no request.
        try {
            classBean = getClassBeans.get(tag);
            classBeans = classBean.getChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (classBeans.size() == 0) {
            segmentation.setVisibility(View.GONE);
        } else {
            segmentation.setVisibility(View.VISIBLE);
        }

        // Each sub-category cell shows its name and image resource; taps on the grid go to this
        // fragment's `onItemClick`.
        classAdapter = new CommonAdapter<SmallClassBean>(context, classBeans, R.layout.common_class_item_layout) {
            @Override
            public void convert(ViewHolder holder, SmallClassBean bean) {
                holder.setText(R.id.class_name, bean.getClass_name());
                holder.setImageResource(R.id.class_icon, bean.getImg());
            }
        };
        classGrid.setAdapter(classAdapter);
        classGrid.setOnItemClickListener(this);

        recyclerView = findView(R.id.recommend_list);
        // Horizontal strip backed by `recommendList`, which only `requestHotData` fills.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setFocusable(false);
        recommendAdapter = new RecommendListAdapterTwo(context, recommendList);
        recommendAdapter.setListener(new MyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // position indexes `recommendList`, the same list the adapter was built on, so the
                // tapped card and the id sent agree.
                intent.putExtra("item_id", recommendList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(recommendAdapter);

        gridView = findView(R.id.grid_view);
        gridView.setFocusable(false);
        // Item grid backed by `itemsList`; `requestLikeData` mutates this list in place and then
        // notifies the adapter.
        itemsAdapter = new CommonAdapter<ItemBean>(context, itemsList, R.layout.item_commodity_grid) {
            @Override
            public void convert(ViewHolder holder, ItemBean bean) {
                ImageView gridCommodityImageView = holder.getView(R.id.gridCommodityImage);
                Glide.with(context).load(bean.getMaster_image()).into(gridCommodityImageView);

                TextView title = holder.getView(R.id.gridCommodityTitle);
                // Title and old price are passed through `CommodityImageHelper`, the old price
                // together with the item's `item_type`, and the returned text is set as is.
                title.setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(context, bean.getTitle()));

                TextView originPriceTextView = holder.getView(R.id.gridCommodityOldPrice);
                originPriceTextView.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(context, bean.getItem_type(), "¥" + bean.getOld_price()));

                // Sales, earnings and coupon price are shown as the raw bean values after fixed
                // prefixes.
                holder.setText(R.id.gridCommoditySaleNumber, "销量" + bean.getSales());
                holder.setText(R.id.gridCommodityEarnPrice, "赚：¥" + bean.getSelf_price());
                holder.setText(R.id.gridCommodityCouponPrice, "¥" + bean.getCoupon_price());
            }
        };
        gridView.setAdapter(itemsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // Same lookup as the strip, but against `itemsList`, which backs this grid.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        refreshLayout = findView(com.dalvorix.lanxuntong.R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull resets to page 1, so the response replaces the grid. The spinner closes
                // after a fixed 1500 ms whether or not the request has answered.
                pageIndex = 1;
                // Without a category id nothing is fetched, though `pageIndex` has already
                // changed.
                if (classBean != null && !TextUtils.isEmpty(classBean.getCid()))
                    requestLikeData(classBean.getCid());
                refreshLayout.finishRefresh(1500);
            }
        });
        //加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before asking. Example: from page 2 this requests page "3",
                // and its items are appended after the 20 already shown.
                pageIndex++;
                if (classBean != null && !TextUtils.isEmpty(classBean.getCid()))
                    requestLikeData(classBean.getCid());
                // The footer closes at once; new items appear later, when the response calls
                // `notifyDataSetChanged`.
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initData() {
        // `classBean` is null when `initView` could not resolve the tag, and then neither list is
        // fetched.
        if (classBean != null) {
            requestLikeData(classBean.getCid());
            requestHotData(classBean.getCid());
        }
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_common_class_layout;
    }

    @Override
    public void onActivityFragmentResult(String result) {

    }

    /**
     * Posts one page of items for cid, with empty query, sort and tag fields and 10 items per
     * page; the response is parsed into `ItemsBean`.
     */
    private void requestLikeData(String cid) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("q", "");
        maps.put("sort_field", "");
        maps.put("sort_direction", "");
        maps.put("cid", cid);
        maps.put("pagesize", 10);
        maps.put("page", String.valueOf(pageIndex));
        maps.put("tag", "");

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/items", maps, getActivity(), ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel model) {
                if (model instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) model;
                    // Only a result with what == 1 is handled; the dialog is closed on the first
                    // such answer.
                    if (hrn.what == 1) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData() != null) {
                                ItemsBean data = (ItemsBean) hrn.getData();
                                // Page 1 clears the list first, so a refresh shows only the new
                                // page; a null item list leaves the grid as it was apart from that
                                // clear.
                                if (pageIndex == 1) {
                                    itemsList.clear();
                                }
                                if (data.getItem() != null)
                                    itemsList.addAll(data.getItem());
                                itemsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // On a server error the counter steps back, so the next load-more asks
                            // for the same page again; it never drops below 1.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            ToastUtil.show(hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    /**
     * Posts for the category's hot items with the same fields and current `pageIndex` as
     * `requestLikeData`, parsing each entry as `ItemBean` and reading the data back as a list.
     */
    private void requestHotData(String cid) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("q", "");
        maps.put("sort_field", "");
        maps.put("sort_direction", "");
        maps.put("cid", cid);
        maps.put("pagesize", 10);
        maps.put("page", String.valueOf(pageIndex));
        maps.put("tag", "");

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/classhot", maps, getActivity(), ItemBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel model) {
                if (model instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) model;
                    if (hrn.what == 1) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData() != null) {
                                List<ItemBean> list = (List<ItemBean>) hrn.getData();
                                // An empty or null list hides the strip but leaves the previous
                                // `recommendList` contents in place.
                                if (list==null || list.size()==0){
                                    recyclerView.setVisibility(View.GONE);
                                }else{
                                    recyclerView.setVisibility(View.VISIBLE);
                                    recommendList.clear();
                                    recommendList.addAll(list);
                                }
                                recommendAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.show(hrn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (context != null) context = null;
        // Closes the dialog if no response arrived before the fragment was destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("data===", "999");
        Intent intent = new Intent(getActivity(), TaoShopModuleActivity.class);
        // The title is the parent category's name, looked up by tag in the root fragment's list
        // rather than in `getClassBeans`; "position" is the tapped cell and "index" is tag.
        intent.putExtra("title", TaoZheShopRootFragment.Companion.getClassBeans().get(tag).getClass_name());
        intent.putExtra("position", position);
        intent.putExtra("index", tag);

        Bundle bundle = new Bundle();
        // The bundle carries the whole parent category plus two lists, one of sub-category names
        // and one of cids.
        bundle.putParcelable("class_bean", classBean);
        ArrayList<String> list = new ArrayList<>();
        for (SmallClassBean bean : classBeans) {
            list.add(bean.getClass_name());
        }
        bundle.putStringArrayList("list", list);
        // Built in the same grid order as the name list, so list.get(i) and lists.get(i) describe
        // the same sub-category and position indexes both.
        ArrayList<String> lists = new ArrayList<>();
        for (SmallClassBean bean : classBeans) {
            Log.i("data===", "===bean.getCid()===" + bean.getCid());
            lists.add(bean.getCid());
        }
        Log.i("data===", "===classBeans.get(position).getCid()===" + classBeans.get(position).getCid());
        bundle.putStringArrayList("lists", lists);
        Log.d(TAG, "classBeans.size ()=== " + classBeans.size());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
