package com.bralevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.TimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One merchant post (extra "details", a FriendDynicBean with the merchant's avatar and name set),
 * drawn as in the post list, followed by its comments, ten a page.
 */
public class BusinessDynamicDetailsActivity extends BaseActivity {

    private static final int PAGE_SIZE = 10;

    private FriendDynicBean details;
    private XListView listView;
    private CommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_list);
        setMidTitle("动态详情");
        addBackListener();
        // Read unchecked; the lines below use it at once.
        details = (FriendDynicBean) getIntent().getSerializableExtra("details");
        listView = findView(R.id.screen_list);

        // The post row is the list adapter's own row for this one post.
        BusinessDynicAdapter postAdapter = new BusinessDynicAdapter(this);
        // The row is drawn once, just below, so the name and icon must be set first.
        postAdapter.setAppName(details.nickname);
        postAdapter.setBrandIco(details.avatar);
        postAdapter.setList(Collections.singletonList(details));
        // Added before setAdapter and not selectable. postAdapter is not kept, so this row is
        // never redrawn.
        listView.addHeaderView(postAdapter.getView(0, null, listView), null, false);

        commentAdapter = new CommentAdapter(context);
        listView.setAdapter(commentAdapter);
        // Comments load once on opening and after that only page onward.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestComments("0");
            }

            @Override
            public void onLoadMore() {
                List<Comment> list = commentAdapter.getList();
                // The cursor is the id of the last comment shown.
                requestComments(list.get(list.size() - 1).id);
            }
        });
        requestComments("0");
    }

    //获取动态评论
    private void requestComments(final String maxId) {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        // The comments belong to the post with this id.
        param.put("zone_id", details.id);
        param.put("pagesize", PAGE_SIZE + "");
        param.put("max_id", maxId);
        HttpRequest.getSingle().post("apisc/mzacctlist", param, Comment.class, new HttpCallBackListener<List<Comment>>() {
            @Override
            public void onBack(HttpResult<List<Comment>> result) {
                if (result.errcode == 0) {
                    if ("0".equals(maxId)) {
                        commentAdapter.setList(result.data);
                    } else {
                        commentAdapter.addList(result.data);
                    }
                    // A full page of 10 comments turns load-more on; any fewer turns it off.
                    listView.setPullLoadEnable(result.data.size() == PAGE_SIZE);
                }
                // A failed request leaves the rows as they were and shows no message.
                listView.onLoadComplete();
            }
        });
    }

    private class CommentAdapter extends BaseAdapter<Comment> {
        /**
         * Formats in the device's default time zone.
         */
        final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Row layout: text1 holds the name and message, text2 the time.
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            TextView text = ViewHolder.getViewID(convertView, android.R.id.text1);
            TextView time = ViewHolder.getViewID(convertView, android.R.id.text2);
            Comment comment = list.get(position);
            text.setText(comment.username + "：" + comment.msg);
            // created is in epoch seconds.
            time.setText(TimeUtil.getTime(Long.valueOf(comment.created) * 1000, FORMAT));
            return convertView;
        }
    }

    /**
     * Field names match the keys of the apisc/mzacctlist reply.
     */
    public static class Comment implements Serializable {
        public String id;
        public String username;
        public String msg;
        public String created;
    }
}
