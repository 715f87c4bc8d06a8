/*
 * Lists the phone's contacts sorted by PinyinComparator, with a letter side bar for jumping, a
 * search box that filters, and a tap that places a call through LinphoneHelper. initData fills the
 * list at once from T9Service's current contacts, then asks for READ_CONTACTS. On a full grant it
 * registers a receiver for T9Service.ACTION_LOADED and asks SystemContactUtils to reload. When
 * that broadcast arrives, the receiver rebuilds contactList from T9Service, sorts it again and
 * pushes it to the adapter. The receiver is unregistered in onDestroyView only when the flag shows
 * it was registered.
 */
package com.bralevo.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.bralevo.R;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.activity.adapter.SortAdapter;
import com.bralevo.activity.contact.PinyinComparator;
import com.bralevo.activity.contact.SideBar;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.service.T9Service;
import com.bralevo.util.SystemContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailListFragment extends BaseFragment implements View.OnClickListener {

    private ListView contactListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter contactAdapter;
    private EditText searchContact;

    private PinyinComparator pinyinComparator;
    private List<ContactInfo> contactList = new ArrayList<>();

    // Only registered once the contacts permission is granted
    private boolean isReceiverRegistered = false;


    /**
     * Runs on each ACTION_LOADED broadcast and replaces the whole list rather than merging, so the
     * list ends up matching T9Service's current set.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            contactList.clear();
            contactAdapter.updateListView(contactList);

            contactList.addAll(T9Service.getInstance().getContactListAll());
            Collections.sort(contactList, pinyinComparator);
            contactAdapter.updateListView(contactList);
            contactAdapter.notifyDataSetChanged();

            // getActivity() can be null if the fragment is detached when the broadcast lands; the
            // catch keeps a failing toast from breaking out of onReceive.
            try {
                Toast.makeText(getActivity(), "联系人加载完毕", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the flag covers the case where the permission was not fully granted.
        if (isReceiverRegistered) {
            getActivity().unregisterReceiver(receiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    public void initView() {
        sideBar = findView(R.id.sideBar);

        dialog = findView(R.id.dialog);
        contactListView = findView(R.id.contactListView);
        searchContact = findView(R.id.searchContact);
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void initData() {

        contactAdapter = new SortAdapter(getActivity());
        // The permission result arrives through the callback, while the code below fills the list
        // right away from whatever T9Service already holds; the receiver updates it later.
        XXPermissions.with(getActivity())
                .constantRequest()
                .permission(Manifest.permission.READ_CONTACTS)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // Only a full grant registers the receiver and starts the reload; a
                        // partial or denied result leaves the initial list as it is.
                        if (all) {
                            //動態注冊廣播
                            getActivity().registerReceiver(receiver, new IntentFilter(T9Service.ACTION_LOADED));
                            isReceiverRegistered = true;
                            SystemContactUtils.refreshContectList(getActivity());
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {

                    }
                });

        pinyinComparator = new PinyinComparator();

        contactList.addAll(T9Service.getInstance().getContactListAll());
        Collections.sort(contactList, pinyinComparator);
        contactAdapter.updateListView(contactList);

        contactListView.setAdapter(contactAdapter);

        //聯系人界面右側字母滑動查找聯系人
        sideBar.setTextView(dialog);
        //設置右側觸摸監聽
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //字母第一次出現的位置
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });

        // 輸入框搜索聯系人功能
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The click handler below reads from contactAdapter.list rather than contactList,
                // so tapped positions are taken from the adapter's own data.
                contactAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        contactListView.setOnItemClickListener((adapterView, view, i, l) -> {

            // Calls the phone number of the tapped row under its name, passing the list view as
            // the view argument.
            LinphoneHelper.call(contactListView, contactAdapter.list.get(i).phone, contactAdapter.list.get(i).name);
        });
    }

    /**
     * Asks SystemContactUtils to reload contacts; the result reaches the list only through the
     * receiver, and errors such as a null activity are logged and dropped.
     */
    public void refreshData() {
        try {
            SystemContactUtils.refreshContectList(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_mail_list;
    }

    @Override
    public void onActivityFragmentResult(String transmitResult) {

    }
}
