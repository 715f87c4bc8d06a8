package com.bralevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.TimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的团队: the users who joined through the user's share, twenty a page, paged by member id.
 */
public class MyShareGroupAcitity extends BaseActivity {

    /**
     * A reply of 20 members turns load-more on; 13 turns it off.
     */
    private static final int PAGE_SIZE = 20;

    private XListView listView;
    private TextView emptyView;
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_list);
        setMidTitle("我的团队");
        addBackListener();
        emptyView = findView(R.id.screen_empty);
        listView = findView(R.id.screen_list);
        adapter = new ListViewAdapter(context);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestData(0);
            }

            @Override
            public void onLoadMore() {
                List<GroupMember> list = adapter.getList();
                // The cursor is the id of the last member shown, so rows must stay in reply order.
                requestData(list.get(list.size() - 1).id);
            }
        });
        requestData(0);
    }

    /**
     * minId 0 asks for the first page, which replaces the rows; otherwise it is the last member
     * shown and the following page is appended.
     */
    private void requestData(final int minId) {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("pagesize", String.valueOf(PAGE_SIZE));
        map.put("minid", String.valueOf(minId));
        HttpRequest.getSingle().post("/share/group", map, GroupMember.class, new HttpCallBackListener<List<GroupMember>>() {
            @Override
            public void onBack(HttpResult<List<GroupMember>> result) {
                if (result.errcode == 0) {
                    List<GroupMember> data = result.data;
                    if (minId == 0) {
                        adapter.setList(data);
                    } else {
                        adapter.addList(data);
                    }
                    // Uses the size of this reply only.
                    listView.setPullLoadEnable(data.size() == PAGE_SIZE);
                    emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
                // Runs on errors too; failures show no message.
                listView.onLoadComplete();
            }
        });
    }

    private class ListViewAdapter extends BaseAdapter<GroupMember> {
        /**
         * Formats in the device's default time zone.
         */
        final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            TextView name = ViewHolder.getViewID(convertView, android.R.id.text1);
            TextView time = ViewHolder.getViewID(convertView, android.R.id.text2);
            GroupMember member = list.get(position);
            name.setText(member.username);
            // created is in epoch seconds.
            time.setText("加入时间：" + TimeUtil.getTime(Long.valueOf(member.created) * 1000, FORMAT));
            return convertView;
        }
    }

    /**
     * Field names match the keys of the /share/group reply.
     */
    public static class GroupMember implements Serializable {
        public int id;
        public String username;
        public String created;
    }
}
