/*
 * Shows the phone's contacts as a pinyin-sorted list with a letter side bar and a search filter,
 * pins a service contact at the top, and places a call when an entry is tapped. Contacts come from
 * T9Service: initViews starts a query and then reads the list the service already holds, and the
 * "MY_ACTION" receiver rebuilds the list when that broadcast arrives. Every full rebuild runs in
 * the same order: copy the contacts, sort them with PinyinComparator, insert the service entry at
 * index 0 through addKefu, then hand the list to the adapter. The "update_login_data" receiver
 * replaces only the service entry. Both receivers are registered in onCreate and released in
 * onDestroy.
 */
package com.bralevo.activity.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.activity.adapter.SortAdapter;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.service.T9Service;
import com.bralevo.util.SystemContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通信录
 *
 */
public class TabContactActivity extends BaseActivity {

    private ListView sortListView;
    /**
     * Backing list shared by initViews and both receivers; when addKefu has added an entry, that
     * entry sits at index 0.
     */
    private List<ContactInfo> listMembers = new ArrayList<ContactInfo>();
    private CharacterParser characterParser;
    private EditText mEditText;
    private SortAdapter adapter;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private LinearLayout progress;
    /**
     * The entry most recently inserted by addKefu, kept so updateBroadcastReceiver can remove that
     * same object before inserting a new one.
     */
    private ContactInfo kefu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_main);
        registerReceiver(updateBroadcastReceiver, new IntentFilter(
                "update_login_data"));
        // The adapter must exist before initViews runs, because initViews passes the list to it
        // and attaches it to the ListView.
        adapter = new SortAdapter(this);
        // Rebuilds the whole list when this broadcast arrives; it is unregistered in onDestroy.
        registerReceiver(receiver, new IntentFilter("MY_ACTION"));
        initViews();
    }

    private void initViews() {
        setMidTitle("通讯录");
        setRightButton("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a manual refresh, only the "MY_ACTION" receiver hides this spinner again.
                progress.setVisibility(View.VISIBLE);
                // 读取通讯录数据
                T9Service.getInstance().queryContact(1, 100);
            }
        });
        SystemContactUtils.refreshContectList(this);
        // The list is filled from getContactList a few lines below without waiting for this query,
        // so at first it shows whatever the service already holds.
        T9Service.getInstance().queryContact(1, 100);
        progress = (LinearLayout) findViewById(R.id.progress);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mEditText = (EditText) findViewById(R.id.filter_edit);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // 设置右侧触摸监听
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // When no entry starts with the touched letter the position is -1, and the list
                // stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                ContactInfo proxyContractInfo = (ContactInfo) adapter
                        .getItem(position);
                // Position 0 counts as the service entry only if its name equals the cached
                // voipcontactname; this matters while a filter is active, because another contact
                // can then be first. For example, with voipcontactname "Help" and "Help" at row 0,
                // the system dialer gets "tel:" plus its phone; every other row goes to
                // LinphoneHelper.
                if (position == 0 && !TextUtils.isEmpty(proxyContractInfo.name)
                        && UserDataCache.getSingle().getUserInfo().app != null
                        && proxyContractInfo.name.equals(UserDataCache.getSingle().getUserInfo().app.voipcontactname)) {
                    // 拨打电话
                    Intent dialintent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + proxyContractInfo.phone));
                    startActivity(dialintent);
                } else {
                    LinphoneHelper.call(sortListView, proxyContractInfo.phone, proxyContractInfo.name);
                }
            }
        });

        // 隐藏加载进度
        progress.setVisibility(View.GONE);
        // Sorting happens before addKefu so the service entry stays at index 0 whatever its "#"
        // sort letter would give.
        listMembers.addAll(T9Service.getInstance().getContactList());
        // 根据a-z进行排序源数据
        Collections.sort(listMembers, pinyinComparator);

        // 添加客服电话
        addKefu();
        adapter.updateListView(listMembers);
        sortListView.setAdapter(adapter);

        // 根据输入框输入值的改变来过滤搜索
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The adapter's Filter does the search on each keystroke; listMembers itself is
                // not changed.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            progress.setVisibility(View.GONE);
            // Clearing first keeps repeated broadcasts from duplicating contacts; it also drops
            // the old service entry, which addKefu adds back.
            listMembers.clear();
            listMembers.addAll(T9Service.getInstance().getContactList());
            // 根据a-z进行排序源数据
            Collections.sort(listMembers, pinyinComparator);
            // 添加客服电话
            addKefu();
            adapter.updateListView(listMembers);
        }
    };
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_login_data".equals(intent.getAction())) {
                // Removal is by object reference; if kefu is null or no longer in the list,
                // nothing is removed. The new entry goes to index 0 without a re-sort.
                listMembers.remove(kefu);
                addKefu();
                adapter.updateListView(listMembers);
                sortListView.setAdapter(adapter);
            }
        }
    };

    /**
     * Builds the service entry from the cached user's app info, with null name or phone turned
     * into empty strings. When app is null nothing is added and kefu keeps its previous value.
     */
    private void addKefu() {
        if (UserDataCache.getSingle().getUserInfo().app != null) {
            ContactInfo proxyContract = new ContactInfo();
            if (UserDataCache.getSingle().getUserInfo().app.voipcontactname != null) {
                proxyContract.name = UserDataCache.getSingle().getUserInfo().app.voipcontactname;
            } else {
                proxyContract.name = "";
            }
            if (UserDataCache.getSingle().getUserInfo().app.voipcontacttel != null) {
                proxyContract.phone = UserDataCache.getSingle().getUserInfo().app.voipcontacttel;
            } else {
                proxyContract.phone = "";
            }
            proxyContract.formattedNumber = proxyContract.phone;
            proxyContract.sortLetters = "#";
            listMembers.add(0, proxyContract);
            kefu = proxyContract;
        }
    }

    /**
     * 退出时调用回桌面
     */
    @Override
    public void onBackPressed() {
        // Back takes the user to the home screen instead of finishing, so this activity stays
        // alive in its task; if no home activity resolves, the default back handling runs.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        if (home.resolveActivity(getPackageManager()) != null) {
            startActivity(home);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    protected void onDestroy() {
        // Releases both receivers registered in onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(updateBroadcastReceiver);
        super.onDestroy();
    }

}
