/*
 * Drives a phone screen that combines a dial pad, a contact search list, a call history list and a
 * banner carousel. Grid keys build a number in a non-editable text field. Each text change
 * refilters the T9 contact list when it has entries and swaps the banner for the search results. A
 * call key or a list tap passes a number to LinphoneHelper.call. The history is read from the
 * system call log into listItems, folded to one row per number with a repeat count, and reloaded
 * when a ContentObserver reports a change. initView must run first: it wires the views, registers
 * the login-update receiver and, once all four permissions are granted, registers the call log
 * observer that onDestroy later unregisters.
 */
package com.bralevo.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.bralevo.R;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.activity.adapter.T9Adapter;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.CallLogInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.service.T9Service;
import com.bralevo.util.DateUtil;
import com.brivotra.bean.Common;
import com.brivotra.utils.ZoomOutPageTransformer;
import com.braratra.activity.WebViewActivity;
import com.wenldbanner.AutoTurnViewPager;
import com.wenldbanner.DefaultPageIndicator;
import com.wenldbanner.helper.Holder;
import com.wenldbanner.helper.UIContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * 通话记录
 */
public class CallRecordFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Static handle assigned in initView, which lets code outside the fragment reach the last
     * instance whose initView ran, for example to call setKeyBoard or refreshData.
     */
    @SuppressLint("StaticFieldLeak")
    public static CallRecordFragment callRecordFragment;

    private    ListView listView;
    private    AutoTurnViewPager autoTurnViewPager;
    private    DefaultPageIndicator defaultPageIndicator;
    private    FrameLayout bannerLayout;
    private    LinearLayout ad_layout;// 网络广告布局
    /**
     * Null until the first text change after T9Service has contacts; it is then built once and
     * reused for every later change.
     */
    private    T9Adapter mAdapter;
    /**
     * Outside code can read or change the typed number through this static field. initView makes
     * it non-focusable, so text only arrives through setText calls from the keypad, paste and
     * delete handlers.
     */
    @SuppressLint("StaticFieldLeak")
    public static    EditText editText;
    private    PhoneNumberAdapter phoneNumberAdapter;
    private    LinearLayout call_record_call,record_layout,lin_call_number;
    private    ImageView call_record_calls;
    private    GridView gvDia;
    private    ListView mListView;// 通话记录列表
    private    RecordAdapter adapter;
    /**
     * Set true while the typed number is non-empty and false when it is cleared.
     */
    private    boolean contactIsShow = false;
    /**
     * Tracks the state that showNumber toggles. It starts false, so the first showNumber call
     * shows the number area.
     */
    private    boolean isGvShow = false;

    /**
     * Tapping a history row passes that entry's number and cached name. getItem reads straight
     * from listItems, so the row index must still match the list, which holds as long as
     * notifyDataSetChanged follows each reload.
     */
    private    final AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CallLogInfo info = ((RecordAdapter) parent.getAdapter()).getItem(
                    position);
            LinphoneHelper.call(mListView, info.number, info.name);
        }
    };

    /**
     * Holds one entry per distinct number, newest call first. queryCallLog clears and refills it
     * and RecordAdapter reads it, so any change must be followed by adapter.notifyDataSetChanged
     * on the main thread.
     */
    private List<CallLogInfo> listItems = new ArrayList<>();

    private    List<Banner> bannerList = new ArrayList<>();

    /**
     * Rebuilds the banner carousel when the login data update action arrives, because bindBanners
     * reads dial_banner from the cached user info.
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UserDataCache.UPDATE_LOGIN_DATA.equals(action)){
                bindBanners();
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        callRecordFragment = CallRecordFragment.this;
        listView =  findView(R.id.lv_call_contacts);
        lin_call_number = findView(R.id.lin_call_number);
        editText = findView(R.id.number_show);
        call_record_call = findView(R.id.call_record_call);
        record_layout = findView(R.id.record_layout);

        // Pairs with the unregister in onDestroy. The receiver must be registered before onDestroy
        // runs, or unregisterReceiver throws IllegalArgumentException.
        getActivity().registerReceiver(updateBroadcastReceiver, new IntentFilter(UserDataCache.UPDATE_LOGIN_DATA));

        //键盘
        gvDia = findView(R.id.gv_dia);
        phoneNumberAdapter = new PhoneNumberAdapter(getActivity());
        gvDia.setAdapter(phoneNumberAdapter);

        // Consuming ACTION_MOVE stops the GridView from handling drags, so the keypad does not
        // scroll. Down and up events still pass through, so taps reach the item click listener.
        gvDia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        // Positions 0 to 11 map to the keys 1 to 9, then *, 0 and #, in the same order as
        // PhoneNumberAdapter's number array. Position 12 pastes, 13 calls and 14 deletes, and only
        // the key cases leave num non-empty for the append at the end.
        gvDia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String num = "";
                switch (position) {
                    case 0:
                        num = "1";
                        break;
                    case 1:
                        num = "2";
                        break;
                    case 2:
                        num = "3";
                        break;
                    case 3:
                        num = "4";
                        break;
                    case 4:
                        num = "5";
                        break;
                    case 5:
                        num = "6";
                        break;
                    case 6:
                        num = "7";
                        break;
                    case 7:
                        num = "8";
                        break;
                    case 8:
                        num = "9";
                        break;
                    case 9:
                        num = "*";
                        break;
                    case 10:
                        num = "0";
                        break;
                    case 11:
                        num = "#";
                        break;
                    case 12: {
                        //获取系统剪贴板
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Paste replaces the whole typed number with the first clip item's text
                        // rather than inserting it. With no clip the handler returns before the
                        // append. A clip whose first item has no text leaves the field unchanged.
                        if (!(clipboard.hasPrimaryClip())) {
                            Toast.makeText(getActivity(), "剪切板中没有内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 获取粘贴信息
                        if (!TextUtils.isEmpty(clipboard.getPrimaryClip().getItemAt(0).getText())) {
                            editText.setText(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                        }
                    }
                    break;
                    case 13:
                        // On success call clears the field, so the empty num appended afterwards
                        // changes nothing.
                        call(editText.getText().toString().trim());
                        break;
                    case 14:
                        //删除
                        String str = editText.getText().toString();
                        int len = str.length();
                        if (len == 1) {
                            editText.setText("");
                        } else if (len > 1) {
                            editText.setText(str.substring(0, len - 1));
                        }
                        num = "";
                        break;
                }
                // Editable.append changes the field's text in place, and setText then assigns the
                // result again. For example, a field holding "13" plus the key at position 2 gives
                // "133".
                editText.setText(editText.getText().append(num));
            }
        });

        //网络广告组
        ad_layout = findView(R.id.call_record_ad_layout);
        // The ad area spans the full screen width, with a height in the 640:256 ratio plus 80.
        // Multiplying before dividing keeps integer precision: a width of 1080 gives 1080*256/640
        // = 432, plus 80 = 512.
        ViewGroup.LayoutParams params = ad_layout.getLayoutParams();
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth() * 256 / 640+80;
        ad_layout.setLayoutParams(params);

        bannerLayout =  findView(R.id.banner_layout);
        autoTurnViewPager =  findView(R.id.autoTurnViewPager);
        defaultPageIndicator =  findView(R.id.defaultPageIndicator);
        bindBanners();

        // With no input type and no focus the soft keyboard never opens for this field, so all
        // input comes from the grid keys and the paste key.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The T9Adapter is built once with the full contact list and afterwards only
                // refiltered with the current text. Until contacts are loaded, typing still
                // toggles the views but shows no matches.
                if(T9Service.getInstance().getContactListAll().size() > 0) {
                    contactIsShow = true;
                    if(mAdapter == null) {
                        mAdapter = new T9Adapter(getActivity());
                        mAdapter.assignment(T9Service.getInstance().getContactListAll());
                        listView.setAdapter(mAdapter);
                        listView.setTextFilterEnabled(true);
                    }
                    mAdapter.getFilter().filter(s);
                }
                // An empty number restores the idle layout: banner and number area visible,
                // results list and number display hidden. Any text hides the banner and shows the
                // matches and the number. Clearing the field after a call takes the empty branch.
                if( TextUtils.isEmpty(editText.getText().toString())){
                    listView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.VISIBLE);
                    lin_call_number.setVisibility(View.VISIBLE);
                    contactIsShow = false;
                }else{
                    bannerLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    contactIsShow = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is read from the row's TvNumAddr text view rather than from adapter
                // data, so this depends on T9Adapter's rows containing that id.
                String phone = ((TextView) view.findViewById(R.id.TvNumAddr)).getText().toString().trim();
                call(phone);
            }
        });

        call_record_calls = findView(R.id.call_record_calls);
        call_record_calls.setOnClickListener(this);
        /**
         * 通话记录
         */
        mListView = findView(R.id.call_record_list);
        adapter = new RecordAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mOnItemListViewClickListener);

        // Contact loading, observer registration and the first history load run only when all four
        // permissions are granted. A partial grant or a denial leaves the history empty and the
        // observer unregistered.
        XXPermissions.with(getActivity()).constantRequest().permission(
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            // The dial pad search reads the contacts T9Service loads.
                            T9Service.getInstance().queryContactAll();
                            mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
                            queryCallLog();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                    }
                });
    }

    public void refreshData() {
        try {
            // Repeats the permission-granted setup without asking for permissions. Each half has
            // its own try, so a failure while loading contacts still lets the call log reload.
            // Each call registers mCallLogObserver again.
            T9Service.getInstance().queryContactAll();
            T9Service.getInstance().getContactListAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
            queryCallLog();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders listItems as history rows, recycling views through a ViewHolder stored in each row's
     * tag.
     */
    class RecordAdapter extends BaseAdapter {
        /**
         * Placeholder avatar backgrounds are chosen by position modulo five, so rows cycle through
         * them; position 7 uses index 2, the third drawable.
         */
        private int[] imageList = {  R.drawable.contact_head_img_one,
                R.drawable.contact_head_img_two,
                R.drawable.contact_head_img_three,
                R.drawable.contact_head_img_four,
                R.drawable.contact_head_img_five};

        private    LayoutInflater mInflater;

        public RecordAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public CallLogInfo getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_call_record, null);
                holder.avatar = view.findViewById(R.id.imageView1);
                holder.number = view.findViewById(R.id.number);
                holder.name = view.findViewById(R.id.name);
                holder.date = view.findViewById(R.id.time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CallLogInfo entry = listItems.get(position);
            holder.avatar.setBackgroundResource(imageList[position % imageList.length]);
            // "未知" is the placeholder queryCallLog stores for an empty cached name, so both cases
            // mean no known name. The number is shown instead, with its first two characters (or
            // one, for a one-character number) as avatar text. An empty number makes substring
            // throw, which is caught and leaves the avatar text unchanged.
            if (TextUtils.isEmpty(entry.name)
                    || entry.name.equals("未知")) {
                holder.name.setText(entry.number);
                try {
                    if (entry.number.length() >= 2) {
                        holder.avatar.setText(entry.number.substring(0, 2));
                    } else {
                        holder.avatar.setText(entry.number.substring(0, 1));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // A known name is shown in full, with its first character on the avatar.
                holder.name.setText(entry.name);
                holder.avatar.setText(entry.name.substring(0,1));
            }
            // queryCallLog increments count once for each repeated log row with this number; it is
            // shown in parentheses after the name.
            holder.number.setText(" (" + entry.count + ")");

            try {
                // date holds the call log DATE column as a string. It is parsed as a long and
                // formatted by DateUtil.getTime; any parse or format failure shows the raw string
                // instead.
                holder.date.setText(DateUtil.getTime(Long.valueOf(entry.date)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.date.setText(entry.date);
            }

            return view;
        }

        class ViewHolder {
            public TextView avatar;
            public TextView number;
            public TextView name;
            public TextView date;
            public TextView duration;
        }
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_call_record;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Tapping the call icon sends the trimmed typed number through call, the same path as grid
        // position 13.
        if(view == call_record_calls){
            call(editText.getText().toString().trim());
        }
    }

    @Override
    public void onActivityFragmentResult(String action) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both listeners set up in initView, which must therefore have run before
        // destruction.
        getActivity().unregisterReceiver(updateBroadcastReceiver);
        mContext.getContentResolver().unregisterContentObserver(mCallLogObserver);
    }

    private void bindBanners() {
        // Clearing before copying keeps repeated calls after login updates from stacking duplicate
        // banners. The list is then bound to the pager and indicator through UIContact.
        bannerList.clear();
        bannerList.addAll(UserDataCache.getSingle().getUserInfo().dial_banner);

        autoTurnViewPager.setPages(new Holder<Banner>() {
            @Override
            public com.wenldbanner.helper.ViewHolder createView(Context mcontext, ViewGroup root, int viewType, int position) {
                return com.wenldbanner.helper.ViewHolder.createViewHolder(mcontext, root, R.layout.layout_text, getViewType(viewType));
            }

            @Override
            public void UpdateUI(Context context, com.wenldbanner.helper.ViewHolder holder, int position, Banner data) {
                ImageView imageView = (ImageView)holder.getView(R.id.image);
                // Only banners with a non-empty ico get an image load and a click handler. The
                // handler opens WebViewActivity with the banner url and an empty title.
                if (!TextUtils.isEmpty(data.ico)){
                    Glide.with(context).load(data.ico).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title","");
                            intent.putExtra("url",data.url);
                            startActivity(intent);
                        }
                    });
                }
            }

            // Uses a single view type, so every page is built from layout_text.
            @Override
            public int getViewType(int position) {
                return 0;
            }
        }).setCanTurn(true).setScrollDuration(2000);
        autoTurnViewPager.setPageTransformer(new ZoomOutPageTransformer());
        defaultPageIndicator.setPageIndicator(Common.indicatorGrouop);
        UIContact.with(autoTurnViewPager, defaultPageIndicator).setData(bannerList);
    }

    /**
     * 切换号码区域的显示
     */
    public void showNumber() {
        // Toggles only the number area's visibility. onTextChanged also makes this area visible
        // without updating isGvShow.
        if (isGvShow) {
            lin_call_number.setVisibility(View.GONE);
            isGvShow=false;
        } else {
            lin_call_number.setVisibility(View.VISIBLE);
            isGvShow=true;
        }
    }

    private void call(String phone) {

        // An empty number only shows a prompt toast; callers trim first, so a blank entry counts
        // as empty. Otherwise the number goes to LinphoneHelper.call with an empty name and the
        // field is cleared, which returns the layout to its idle state through the TextWatcher.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入拨打的电话号码");
            return;
        }

        LinphoneHelper.call(call_record_calls, phone,"");
        editText.setText("");
    }

    /**
     * 查询通话记录
     */
    public void queryCallLog() {
        try {
            // Each call asks for READ_CALL_LOG again before reading, and the log is rebuilt only
            // inside the granted callback. requireNonNull throws if the fragment has no activity,
            // and the outer catch swallows that.
            XXPermissions.with(Objects.requireNonNull(getActivity())).constantRequest().permission(
                    Manifest.permission.READ_CALL_LOG)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                Cursor cursor = null;
                                try {
                                    // listItems is cleared before the permission check below, so
                                    // if that check fails the history becomes empty; finally still
                                    // runs, with cursor null.
                                    listItems.clear();
                                    String[] projection = new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER,
                                            CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
                                            CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NUMBER_LABEL };

                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    // Rows are sorted by date descending, so the first row seen
                                    // for a number is its newest call, and that row becomes the
                                    // entry shown.
                                    cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(CallLog.Calls.CONTENT_URI,
                                            projection, null, null, "date DESC");
                                    if (null != cursor) {
                                        // The map only detects repeats by number, while listItems
                                        // keeps insertion order. Rows A (newest), B, A produce
                                        // listItems [A, B], with A's count incremented once.
                                        Map<String, CallLogInfo> maps = new TreeMap<String, CallLogInfo>();
                                        while (cursor.moveToNext()) {
                                            CallLogInfo callLogInfo = new CallLogInfo();
                                            callLogInfo.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                                            callLogInfo.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                                            callLogInfo.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                                            callLogInfo.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                                            callLogInfo.duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                                            if (TextUtils.isEmpty(callLogInfo.name)) {
                                                callLogInfo.name = "未知";
                                            }

                                            if (maps.containsKey(callLogInfo.number)) {
                                                //号码重复时,数量加1
                                                maps.get(callLogInfo.number).count++;
                                            } else {
                                                maps.put(callLogInfo.number, callLogInfo);
                                                listItems.add(callLogInfo);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The cursor is closed on every path, including the early
                                    // return and exceptions, and a failure while closing is only
                                    // logged.
                                    if (null != cursor) {
                                        try {
                                            cursor.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                        }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment. Each reported
     * call log change triggers a full requery followed by a redraw of the history list.
     */
    private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            queryCallLog();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 根据标记切换拨号键盘与通话记录的显示
     */
    public void setKeyBoard(String flag) {
        Log.i("data===", "===flag===" + flag);
        // Flag "1" shows the dial area and hides the history list and its layout, and "2" does the
        // reverse. Any other flag, including null, changes nothing.
        if ("1".equals(flag)) {
            call_record_call.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            record_layout.setVisibility(View.GONE);
        } else if ("2".equals(flag)) {
            call_record_call.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            record_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies the fifteen keypad cells from two parallel arrays indexed by grid position: number
     * holds the key label and letter the text under it.
     */
    public class PhoneNumberAdapter extends BaseAdapter {
        private Context context;
        //数字
        private String[] number = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                "*", "0", "#", "粘贴", "", ""};
        //字母
        private String[] letter = {"", "ABC", "DEF", "GHI", "JKL", "MNO",
                "PQRS", "TUV", "WXYZ", "", "+", "", "", "", ""};

        public PhoneNumberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns the length of number, which is 15; the zero branch is only reached for an
            // empty array.
            if (number.length > 0) {
                return number.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_popup_diaitem, null);
                holder = new ViewHolder();
                holder.number_layout = convertView.findViewById(R.id.number_layout);
                holder.del_layout = convertView.findViewById(R.id.del_layout);
                holder.tv_letter = convertView.findViewById(R.id.tv_letter);
                holder.tv_number = convertView.findViewById(R.id.tv_number);
                holder.ivCall = convertView.findViewById(R.id.iv_call);
                holder.bg = convertView.findViewById(R.id.v_bg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // letter & number
            holder.ivCall.setVisibility(View.GONE);
            holder.bg.setVisibility(View.VISIBLE);
            // Cells 9 and 11 and the three function cells hide their letters; cell 10 shows "+"
            // under 0.
            if(position==9 || position==11 || position==12 || position==13 || position==14){
                holder.tv_letter.setVisibility(View.GONE);
            }else{
                holder.tv_letter.setVisibility(View.VISIBLE);
            }
            // The paste cell gets a smaller text size and no background; the VISIBLE call is
            // immediately overridden by GONE.
            if(position==12) {
                holder.bg.setVisibility(View.VISIBLE);
                holder.tv_number.setTextSize(13);
                holder.bg.setVisibility(View.GONE);
            }
            // Cell 13 shows only the call icon, and cell 14 only the delete layout, whose own
            // listener handles deletion.
            if(position==13){
                holder.number_layout.setVisibility(View.GONE);
                holder.del_layout.setVisibility(View.GONE);
                holder.ivCall.setVisibility(View.VISIBLE);

            }
            if(position==14){
                holder.number_layout.setVisibility(View.GONE);
                holder.del_layout.setVisibility(View.VISIBLE);
                holder.bg.setVisibility(View.GONE);
            }


            // Uses the same rule as grid position 14: drop the last character and leave an empty
            // field alone. The listener is attached on every bind, including cells where
            // del_layout is hidden.
            holder.del_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = editText.getText().toString();
                    int len = str.length();
                    if (len == 1) {
                        editText.setText("");
                    } else if (len > 1) {
                        editText.setText(str.substring(0, len - 1));
                    }

                }
            });

            holder.tv_letter.setText(letter[position]);
            holder.tv_number.setText(number[position]);

            // Each cell gets one fifth of the grid's current height.
            convertView.setLayoutParams(new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight() / 5));
            return convertView;
        }

        public class ViewHolder {
            FrameLayout number_layout,del_layout;
            TextView tv_letter, tv_number;
            ImageView ivCall;
            View bg;
        }
    }
}
