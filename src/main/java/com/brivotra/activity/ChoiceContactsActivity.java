/*
 * Shows the phone's contacts in pinyin order and lets the user mark one and return its number to
 * the caller. Loading is indirect: a refresh clears the list and asks T9Service to query all
 * contacts. The list is refilled only when a MY_ACTION broadcast arrives; the receiver then copies
 * T9Service's full list, sorts it, hands it to the adapter and ends the refresh. The side bar
 * jumps to the first row for a letter, and the search box filters the adapter. The finish button
 * returns the chosen number as the number extra with RESULT_OK.
 */
package com.brivotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.contact.PinyinComparator;
import com.bralevo.activity.contact.SideBar;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.service.T9Service;
import com.brivotra.adapter.ChoiceContactsAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoiceContactsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView centerText;
    private LinearLayout rightLayout;
    private TextView rightText;
    private SmartRefreshLayout refreshLayout;
    private EditText searchContact;
    private SideBar sideBar;
    private ListView contactListView;

    /**
     * Backing list for the adapter. It is cleared and refilled in place and never replaced.
     */
    private List<ContactInfo> contactList = new ArrayList<>();//通讯录列表
    private ChoiceContactsAdapter contactAdapter;
    private PinyinComparator pinyinComparator;

    /**
     * Phone of the last tapped contact, empty until a row is tapped.
     */
    private String getNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_contacts);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        backLayout = findView(com.dalvorix.lanxuntong.R.id.back_layout);
        backLayout.setVisibility(View.VISIBLE);
        centerText = findView(com.dalvorix.lanxuntong.R.id.center_text);
        rightLayout = findView(R.id.right_layout);
        rightText = findView(R.id.right_text);
        rightText.setText("完成");
        rightText.setVisibility(View.VISIBLE);
        refreshLayout = findView(R.id.mail_list_refresh_layout);
        sideBar = findView(R.id.sideBar);
        // An alpha of 0 makes the side bar's background fully transparent.
        sideBar.getBackground().setAlpha(0);
        contactListView = findView(R.id.contactListView);
        searchContact = findView(R.id.filter_edit);
        // The receiver field is set during field initialization, which runs before onCreate, so it
        // is non-null here. It is registered here and unregistered in onDestroy, which covers the
        // activity's lifetime.
        registerReceiver(receiver, new IntentFilter("MY_ACTION"));
    }

    private void setListener() {
        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            finish();
        }
        if (view == rightLayout) {
            // An empty number means no row has been tapped yet, so the screen stays open.
            if (TextUtils.isEmpty(getNumber)) {
                Toast.makeText(context, "请选择联系人", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("number", getNumber);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initData() {
        centerText.setText("选择联系人");
        initRefresh();
        pinyinComparator = new PinyinComparator();
        // contactList is still empty at this point, so this sort changes nothing; the list is
        // sorted again each time the receiver refills it.
        Collections.sort(contactList, pinyinComparator);
        contactAdapter = new ChoiceContactsAdapter(context);
        contactAdapter.updateListView(contactList);
        contactListView.setAdapter(contactAdapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letters) {
                // 该字母首次出现的位置
                int position = contactAdapter.getPositionForSection(letters.charAt(0));
                // A result of -1 means no contact falls under that letter, so the list is left
                // where it is.
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });

        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change through the adapter's own Filter.
                contactAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactInfo contactInfo = (ContactInfo) contactAdapter.getItem(position);
                // The number is taken before the choice flags are toggled, so it is set even when
                // the tap unmarks the row.
                getNumber = contactInfo.phone;
                if (contactAdapter.list.size() > 0) {
                    // This leaves at most one row marked: the tapped row flips and every other row
                    // is cleared. For example, tapping row 2 twice first marks it and then leaves
                    // no row marked.
                    for (int i = 0; i < contactAdapter.list.size(); i++) {
                        if (i == position) {
                            if (contactAdapter.list.get(i).isChoice()) {
                                contactAdapter.list.get(i).setChoice(false);
                            } else {
                                contactAdapter.list.get(i).setChoice(true);
                            }
                        } else {
                            contactAdapter.list.get(i).setChoice(false);
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //刷新联系人
    private void initRefresh() {
        // Requests an automatic refresh when the screen opens. Loading more is turned off because
        // the whole contact list arrives in one broadcast.
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied before the query, so the view shows nothing until the
                // broadcast delivers the new contacts.
                contactList.clear();
                contactAdapter.updateListView(contactList);
                T9Service.getInstance().queryContactAll();
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            contactList.clear();
            // Copies every contact T9Service holds into the existing list, then sorts it with the
            // pinyin comparator before handing it to the adapter.
            contactList.addAll(T9Service.getInstance().getContactListAll());
            Collections.sort(contactList, pinyinComparator);
            contactAdapter.updateListView(contactList);
            contactAdapter.notifyDataSetChanged();

            // The toast and the refresh stop are guarded separately, so an exception in one does
            // not skip the other.
            try {
                Toast.makeText(context, "联系人加载完毕", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered; without this the registration would
        // outlive the activity.
        unregisterReceiver(receiver);
    }
}
