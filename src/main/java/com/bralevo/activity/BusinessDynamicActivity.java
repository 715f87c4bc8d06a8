package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.bean.MzMoveInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家动态: the posts of the user's platform merchant, ten a page; a tap opens the post with its
 * comments.
 */
public class BusinessDynamicActivity extends BaseActivity {

    /**
     * Both the page size asked for and the test for more pages: a reply of 10 rows turns load-more
     * on, and a reply of 7 turns it off.
     */
    private static final int PAGE_SIZE = 10;

    private XListView listView;
    private TextView emptyView;
    private BusinessDynicAdapter dynicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_list);
        setMidTitle("商家动态");
        addBackListener();
        emptyView = findView(R.id.screen_empty);
        listView = findView(R.id.screen_list);
        listView.setDivider(null);
        dynicAdapter = new BusinessDynicAdapter(this);
        listView.setAdapter(dynicAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestData("0");
            }

            @Override
            public void onLoadMore() {
                List<FriendDynicBean> list = dynicAdapter.getList();
                // The cursor is the id of the last row shown, so rows must stay in reply order.
                requestData(list.get(list.size() - 1).id);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header rows.
                Object item = parent.getAdapter().getItem(position - listView.getHeaderViewsCount());
                if (item instanceof FriendDynicBean) {
                    FriendDynicBean bean = (FriendDynicBean) item;
                    // Written onto the tapped bean itself, because the details screen draws the
                    // post from these two fields.
                    bean.avatar = dynicAdapter.getBrandIco();
                    bean.nickname = dynicAdapter.getAppName();
                    Intent intent = new Intent(context, BusinessDynamicDetailsActivity.class);
                    intent.putExtra("details", bean);
                    startActivity(intent);
                }
            }
        });
        requestData("0");
    }

    /**
     * "0" asks for the newest page, which replaces the rows; otherwise the page after that post id
     * is appended.
     */
    private void requestData(final String maxId) {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("username", UserDataCache.getSingle().getAccount());
        mapParam.put("password", UserDataCache.getSingle().getPassword());
        // The merchant is the platform stored in the cached user info.
        mapParam.put("mz_agentid", UserDataCache.getSingle().getUserInfo().platform);
        mapParam.put("pagesize", PAGE_SIZE + "");
        mapParam.put("max_id", maxId);
        HttpRequest.getSingle().post("apisc/mzmovelist", mapParam, MzMoveInfo.class, new HttpCallBackListener<MzMoveInfo>() {
            @Override
            public void onBack(HttpResult<MzMoveInfo> result) {
                if (result.errcode == 0) {
                    MzMoveInfo info = result.data;
                    // Only a non-empty value replaces the one already held, so a page without it
                    // keeps the earlier name and icon.
                    if (!TextUtils.isEmpty(info.appname)) {
                        dynicAdapter.setAppName(info.appname);
                    }
                    if (!TextUtils.isEmpty(info.brand_ico)) {
                        dynicAdapter.setBrandIco(info.brand_ico);
                    }
                    if ("0".equals(maxId)) {
                        dynicAdapter.setList(info.mzmove);
                    } else {
                        dynicAdapter.addList(info.mzmove);
                    }
                    // Uses the size of this reply only.
                    listView.setPullLoadEnable(info.mzmove.size() == PAGE_SIZE);
                    // Counts all rows after the replace or append.
                    emptyView.setVisibility(dynicAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtil.show(result.errmsg);
                }
                // Runs on errors too, so the refresh or load indicator always stops.
                listView.onLoadComplete();
            }
        });
    }
}
