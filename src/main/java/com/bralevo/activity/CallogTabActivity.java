/*
 * Shows the device call log as one row per number, newest first, with how many calls each number
 * has, and dials a number when its row is tapped. queryCallLog fills listItems from the system
 * call log and RecordAdapter renders that list. A ContentObserver re-runs the query whenever the
 * call log changes, and the clear button deletes every call-log entry. Back sends the user to the
 * home screen instead of closing.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.CallLogInfo;
import com.bralevo.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 通话记录
 */
public class CallogTabActivity extends BaseActivity {

    /**
     * Rows shown by RecordAdapter, one per distinct number in newest-first order, rebuilt by each
     * queryCallLog call.
     */
    private List<CallLogInfo> listItems = new ArrayList<CallLogInfo>();
    private ListView mListView;
    private RecordAdapter adapter;
    /**
     * Set in onCreate; the clear dialog uses it as its context.
     */
    public static CallogTabActivity instance = null;

    public static CallogTabActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_tab_calllog);
        setMidTitle("最近通话");
        setRightButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(instance).setTitle("提示").setMessage("确定删除所有通话记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Uri uri = CallLog.Calls.CONTENT_URI;
                                    // Null selection deletes every call-log row; a failure is only
                                    // logged, and the shown list is cleared either way.
                                    getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                listItems.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", null).create();
                dialog.show();
            }
        });
        // true also reports changes to URIs below CONTENT_URI; the observer then re-queries and
        // refreshes the adapter.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
        // The list is filled before the adapter is created and set, so the first layout already
        // has rows.
        queryCallLog();
        mListView = (ListView) findViewById(R.id.screen_tab_history_listView);
        adapter = new RecordAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mOnItemListViewClickListener);
    }

    /**
     * Rebuilds listItems from scratch and leaves refreshing the adapter to the caller. On a null
     * cursor the list stays empty, and on an exception it keeps the rows read so far; a non-null
     * cursor is closed in every case.
     */
    public void queryCallLog() {
        Cursor cursor = null;
        try {
            listItems.clear();
            // 查询的字段
            String[] projection = new String[]{
                    CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION,
                    CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE,
                    CallLog.Calls.CACHED_NUMBER_LABEL};
            // 按照时间逆序排列，最近打的最先显示。
            String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, // 查询的字段
                    null, // 查询的条件
                    null, // 查询的条件的参数
                    sortOrder); // 排序方式
            if (cursor == null) {
                return;
            }
            // 过滤相同的数据
            TreeMap<String, CallLogInfo> filter = new TreeMap<String, CallLogInfo>();
            while (cursor.moveToNext()) {
                CallLogInfo info = new CallLogInfo();
                info.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                info.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                info.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                info.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                info.duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                // Calls with no cached contact name show as 未知.
                if (TextUtils.isEmpty(info.name)) {
                    info.name = "未知";
                }
                if (filter.containsKey(info.number)) {
                    filter.get(info.number).count = filter.get(info.number).count + 1;
                } else {
                    filter.put(info.number, info);
                    listItems.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Renders listItems with the ViewHolder pattern, reusing inflated rows and the views already
     * looked up in them.
     */
    class RecordAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        class ViewHolder {
            /**
             * 通话类型图标
             */
            public ImageView type;

            /**
             * 联系人名称
             */
            public TextView name;

            /**
             * 号码
             */
            public TextView number;

            /**
             * 时间
             */
            public TextView date, duration;

            public ImageView call_line;

            public ImageView jiantou;
        }

        public RecordAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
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
            // Ids are not used; item clicks look the row up by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.callog_item_adapter, null);
                holder.type = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.jiantou = (ImageView) convertView.findViewById(R.id.callog_image);
                holder.call_line = (ImageView) convertView.findViewById(R.id.layout_xian);
                holder.name = (TextView) convertView.findViewById(R.id.nickname);
                holder.number = (TextView) convertView.findViewById(R.id.phone);
                holder.date = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CallLogInfo info = listItems.get(position);
            holder.jiantou.setImageResource(R.drawable.callog_jiantou);
            holder.call_line.setImageResource(R.drawable.call_line);
            // Type is read as a string; 1 and 2 are the call log's incoming and outgoing types,
            // and every other type, missed included, gets the missed icon.
            if ("1".equals(info.type)) {
                holder.type.setImageResource(R.drawable.call_coming);
            } else if ("2".equals(info.type)) {
                holder.type.setImageResource(R.drawable.call_ougoing);
            } else {
                holder.type.setImageResource(R.drawable.call_missing);
            }
            holder.name.setText(info.name);
            // Shows the number with its call count from the dedupe in queryCallLog; a number with
            // three calls ends in " (3)".
            holder.number.setText(info.number + " (" + info.count + ")");
            try {
                // DATE is epoch milliseconds held as text; if it cannot be parsed as a long, the
                // raw text is shown instead.
                holder.date.setText(DateUtil.getTime(Long.valueOf(info.date)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.date.setText(info.date);
            }
            return convertView;
        }
    }

    private final AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
            // Reads the row from the list's own adapter and hands its number and name to
            // LinphoneHelper.call.
            RecordAdapter recordAdapter = (RecordAdapter) adapter.getAdapter();
            CallLogInfo item = recordAdapter.getItem(position);
            LinphoneHelper.call(mListView, item.number, item.name);
        }
    };

    /**
     * The Handler binds to the thread that creates the activity, so onChange runs there and may
     * touch the adapter directly.
     */
    private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            queryCallLog();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onBackPressed() {
        // Back opens the home screen, leaving this screen in its task instead of destroying it; if
        // no home activity resolves, normal back handling applies.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no change notice reaches the observer after the screen is
        // gone.
        getContentResolver().unregisterContentObserver(mCallLogObserver);
        super.onDestroy();
    }
}
