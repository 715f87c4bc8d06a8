/*
 * Shows a swipe-refreshable list of businesses fetched from the server for the type and classid
 * passed to newInstance. onCreateView inflates the layout, creates the progress dialog and views,
 * then reads the arguments and posts the request. A swipe waits 1.6 seconds, stops the spinner and
 * runs the same read-and-request again. Each response with errcode 0 replaces the list's adapter,
 * and tapping a row opens that business's home page by its id.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.BusinessInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopingFragment extends Fragment {
    private ListView listview;
    private View view;
    private SwipeRefreshLayout sl;
    private CustomProgressDialog progressDialog;
    private final Handler handler = new Handler();

    private String type;
    private String classid;


    /**
     * The values travel in the arguments Bundle, so they are still there when the system recreates
     * the fragment.
     */
    public static ShopingFragment newInstance(String type, String classid) {
        ShopingFragment shopingFragment = new ShopingFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("classid", classid);
        shopingFragment.setArguments(bundle);
        return shopingFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog and the views must exist before initData shows the dialog and setLister
        // attaches listeners to sl and listview.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.shoping_fragment, null);
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        initView();
        initData();
        setLister();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A refresh still waiting would reload into the gone view and show its dialog.
        handler.removeCallbacksAndMessages(null);
    }

    private void setLister() {
        sl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs only after the 1600 ms delay. The spinner is stopped first, then
                // the request is sent again with the progress dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sl.setRefreshing(false);
                        initData();
                    }
                }, 1600);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BusinessHomePageActivity.class);
                // This list has no header row, so the position indexes the adapter's items
                // directly.
                BusinessInfo businessInfo = ((ListViewAdapter) listview.getAdapter()).getItem(position);
                intent.putExtra(BusinessHomePageActivity.KEY_BUSSINESSID, businessInfo.id);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        intentData();
        requestData();
    }

    /**
     * The arguments are read again on every load, including each swipe refresh.
     */
    private void intentData() {
        Bundle bundle = getArguments();
        type = bundle.getString("type");
        classid = bundle.getString("classid");
    }

    private void initView() {
        listview = (ListView) view.findViewById(R.id.receive_coupon_listview);
        sl = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        sl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
    }


    /**
     * The account credentials and the two filters are sent as post fields. The dialog is dismissed
     * on any response, and a nonzero errcode leaves the current list as it is.
     */
    private void requestData() {
        progressDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("type", type);
        map.put("classid", classid);

        HttpRequest.getSingle().post("need2/MzacctList", map, BusinessInfo.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                progressDialog.dismiss();
                if (httpResult.errcode == 0) {
                    // The cast relies on the request having been made with BusinessInfo.class and
                    // on data arriving as an ArrayList.
                    ArrayList<BusinessInfo> businessInfoList = (ArrayList<BusinessInfo>) httpResult.data;
                    ListViewAdapter listViewAdapter = new ListViewAdapter(getActivity(), businessInfoList);
                    listview.setAdapter(listViewAdapter);
                }
            }
        });
    }


    /**
     * Reuses convertView and sets every field on each call, so recycled rows show only the current
     * business.
     */
    private class ListViewAdapter extends BaseAdapter<BusinessInfo> {

        public ListViewAdapter(Context context, List<BusinessInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.business_list_item, null);
            }
            ImageView brandImg = ViewHolder.getViewID(convertView, R.id.receive_coupon_item_img);//图标
            TextView titleText = ViewHolder.getViewID(convertView, R.id.receive_coupon_item_title);//名字
            TextView addressText = ViewHolder.getViewID(convertView, R.id.receive_coupon_item_address);//地址
            TextView hotcallText = ViewHolder.getViewID(convertView, R.id.receive_coupon_item_hotcall);
            TextView distanceText = ViewHolder.getViewID(convertView, R.id.receive_coupon_numdes);

            BusinessInfo info = this.list.get(position);
            Glide.with(context).load(info.brand_ico).into(brandImg);
            titleText.setText(info.appname);
            addressText.setText(info.address);
            hotcallText.setText(info.hotcall);
            distanceText.setText(info.distance);
            return convertView;
        }
    }







}
