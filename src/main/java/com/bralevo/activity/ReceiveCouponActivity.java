package com.bralevo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.CouponListData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领取优惠券: the merchants' coupons, ten a page; a tap asks whether to take the coupon.
 */
public class ReceiveCouponActivity extends BaseActivity {

    /**
     * Both the page size asked for and the test for more pages: a reply of 10 turns load-more on,
     * and 6 turns it off.
     */
    private static final int PAGE_SIZE = 10;

    protected ListViewAdapter adapter;
    private XListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_list);
        addBackListener();
        // Called after setContentView so the title bar exists; MyCouponActivity replaces it.
        initTitle();
        emptyView = findView(R.id.screen_empty);
        listView = findView(R.id.screen_list);
        adapter = new ListViewAdapter(context);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestData("0");
            }

            @Override
            public void onLoadMore() {
                // The cursor comes from the last reply's minid, not from a row id, though it is
                // sent as max_id.
                requestData(String.valueOf(adapter.minid));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header row, which (like the footer) cannot be tapped.
                Object item = parent.getAdapter().getItem(position - listView.getHeaderViewsCount());
                // Rows are maps; anything else, null included, is ignored.
                if (item instanceof Map) {
                    onCouponClick((Map<String, Object>) item);
                }
            }
        });
        requestData("0");
    }

    protected void initTitle() {
        setMidTitle("领取优惠券");
        setRightButton("我的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyCouponActivity.class));
            }
        });
    }

    /**
     * The path of the coupon list this screen shows.
     */
    protected String listPath() {
        return "apisc/couponlist";
    }

    /**
     * Overridable; MyCouponActivity shows the coupon's details instead.
     */
    protected void onCouponClick(final Map<String, Object> coupon) {
        showAlertDialog("提示", "是否领取" + coupon.get("title") + "？", "领取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is sent as text, whatever type the row map holds.
                requestGetCoupon(String.valueOf(coupon.get("id")));
            }
        });
    }

    /**
     * "0" asks for the first page, which replaces the rows; otherwise the page after the given
     * cursor is appended.
     */
    private void requestData(final String maxId) {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("max_id", maxId);
        param.put("pagesize", PAGE_SIZE + "");
        // type and mz_agentid are sent the same for every list path.
        param.put("type", "0");
        param.put("mz_agentid", "");
        // listPath() lets a subclass read its own list with the same parameters and paging.
        HttpRequest.getSingle().post(listPath(), param, CouponListData.class, new HttpCallBackListener<CouponListData>() {
            @Override
            public void onBack(HttpResult<CouponListData> result) {
                if (result.errcode == 0) {
                    List<Map<String, Object>> couponList = result.data.data;
                    // Stored on every successful reply, so a refresh resets the cursor too.
                    adapter.minid = result.data.minid;
                    if ("0".equals(maxId)) {
                        adapter.setList(couponList);
                    } else {
                        adapter.addList(couponList);
                    }
                    listView.setPullLoadEnable(couponList.size() == PAGE_SIZE);
                    // Counts all rows after the replace or append.
                    emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtil.show(result.errmsg);
                }
                // Runs on errors too, so the indicator always stops.
                listView.onLoadComplete();
            }
        });
    }

    private void requestGetCoupon(String id) {
        showProgressDialog("领取中...");
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        param.put("id", id);
        HttpRequest.getSingle().post("apisc/getcoupon", param, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                cancelProgressDialog();
                // errmsg is shown either way, and the list is not reloaded after a coupon is
                // taken.
                ToastUtil.show(result.errmsg);
            }
        });
    }

    /**
     * Coupon rows (title, money, the merchant's appname, expdate), kept by name as the list
     * replies give them; minid is the cursor of the next page.
     */
    public static class ListViewAdapter extends BaseAdapter<Map<String, Object>> {

        /**
         * Set from each successful list reply; onLoadMore sends it as the next cursor.
         */
        public int minid;

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            TextView title = ViewHolder.getViewID(convertView, android.R.id.text1);
            TextView detail = ViewHolder.getViewID(convertView, android.R.id.text2);
            Map<String, Object> coupon = list.get(position);
            // A key missing from the row shows as the text "null".
            title.setText(coupon.get("title") + "  ￥" + coupon.get("money"));
            detail.setText(coupon.get("appname") + "  有效期至 " + coupon.get("expdate"));
            return convertView;
        }
    }
}
