/*
 * Shows the distribution center screen. It posts the cached account credentials to "/share/init"
 * and displays the returned share balance. It also lays out a six-item grid of entries that open
 * other screens. The grid contents come from initList and are drawn by the inner adapter, and the
 * click listener relies on that same order: 0 earnings statistics, 1 team, 2 withdrawal, 3
 * promotion, 4 cash top-up, 5 help. The balance is requested here and again on every resume, so it
 * refreshes after returning from withdrawal or top-up.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.FxData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.braratra.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FxActicity extends BaseActivity {

    private TextView tvMoney;

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx);
        setMidTitle("分销中心");
        addBackListener();

        // onResume always follows onCreate, so the balance is requested twice when the screen
        // first opens.
        requestData();

        tvMoney = findViewById(R.id.money);

        gridView = (GridView) findViewById(R.id.gridview);
        // The order of items in initList defines the positions the click listener below switches
        // on.
        MoreSettingGridViewAdapter toolsGridViewAdapter = new MoreSettingGridViewAdapter(this, initList());
        gridView.setAdapter(toolsGridViewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the order of initList, so an item added or moved there must be
                // mirrored here. A position with no case does nothing.
                switch (position) {
                    case 0: {
                        startActivity(new Intent(context,FxListAcitvity.class));
                        break;
                    }
                    case 1:
                        startActivity(new Intent(context,MyShareGroupAcitity.class));
                        break;
                    case 2:
                        startActivity(new Intent(context, WithdrawalActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(context, FxShareActivity.class));
                        break;
                    case 4: {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("title", "现金充值");
                        // The top-up page gets the account name, device unique sign and app id as
                        // query parameters after the host URL, e.g. host +
                        // "/share/payment?username=A&imei=S&appid=I".
                        intent.putExtra("url", AppInfoUtil.getInstance().getHostUrl() + "/share/payment?username=" + UserDataCache.getSingle().getAccount() + "&imei=" + DeviceUtil.getInstance().getUniqueSign()+"&appid=" + AppInfoUtil.getInstance().getAppId());
                        startActivity(intent);
                        break;
                    }
                    case 5: {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("title", "帮助说明");
                        intent.putExtra("url", AppInfoUtil.getInstance().getHostUrl() + "/share/help?appid=" + AppInfoUtil.getInstance().getAppId());
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        // This separate button opens the same withdrawal screen as grid position 2.
        findViewById(R.id.btWithdrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,WithdrawalActivity.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Posts the cached username and password to "/share/init". On errcode 0 it shows share_balance
     * prefixed with "¥", so a balance of 12.5 becomes "¥12.5". Any other errcode leaves the
     * previous text as it was.
     */
    private void requestData() {
        Map map = new HashMap();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("/share/init", map, FxData.class, new HttpCallBackListener<FxData>() {
            @Override
            public void onBack(HttpResult<FxData> result) {
                if (result.errcode == 0) {
                    FxData data = result.data;
                    tvMoney.setText("¥" + data.share_balance);
                }
            }
        });
    }

    /**
     * Builds the six grid entries. Each is a map with a display "name" and an "icon" drawable
     * resource id stored as an Integer, and the list order is the position order used by the click
     * listener.
     */
    private List<Map> initList() {
        List list = new ArrayList();
        Map map = new HashMap();
        map.put("name", "收益统计");
        map.put("icon", R.drawable.list1);
        list.add(map);
        map = new HashMap();
        map.put("name", "我的团队");
        map.put("icon", R.drawable.list2);
        list.add(map);
        map = new HashMap();
        map.put("name", "佣金提现");
        map.put("icon", R.drawable.list3);
        list.add(map);
        map = new HashMap();
        map.put("name", "我要推广");
        map.put("icon", R.drawable.list4);
        list.add(map);
        map = new HashMap();
        map.put("name", "现金充值");
        map.put("icon", R.drawable.list5);
        list.add(map);
        map = new HashMap();
        map.put("name", "帮助说明");
        map.put("icon", R.drawable.list6);
        list.add(map);
        return list;
    }

    /**
     * Adapts the list of name/icon maps to the grid. Both getItem and getItemId return the
     * position, not the map.
     */
    public class MoreSettingGridViewAdapter extends BaseAdapter {
        private Context context;
        private List<Map> list;

        public MoreSettingGridViewAdapter(Context context, List<Map> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a cell only when no recycled view is passed in, caching its image and text
         * views in a ViewHolder tag so later calls reuse them. Every call re-applies the
         * background and binds the entry at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.moresetting_gv_item, null);
                holder = new ViewHolder();
                holder.imageView = ((ImageView) convertView.findViewById(R.id.gv_image));
                holder.textView = ((TextView) convertView.findViewById(R.id.gv_text));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setBackgroundResource(R.drawable.fx_item_bg);

            Map map = list.get(position);

            // The icon is stored as an Integer resource id, so it is turned into a String and
            // parsed back to an int for setImageResource.
            holder.imageView.setImageResource(Integer.valueOf(String.valueOf(map.get("icon"))));
            holder.textView.setText(String.valueOf(map.get("name")));
            return convertView;
        }

        public class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }

}
