/*
 * Lists the user's saved withdrawal accounts, bank cards and Alipay entries, and lets them be
 * added, edited or deleted. requestData posts the cached account and password to the bank list
 * endpoint and fills ListViewAdapter. Each row picks its icon by whether bank_openadd equals the
 * Alipay label. Tapping a row opens AlipayEditActivity or BankEditActivity with the FxBankInfo as
 * the "info" extra. A long press asks for confirmation and then calls requestDelData, which
 * fetches the list again on success. The list is also requested in onResume, so changes made on
 * the editor screens appear on return.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.MyListView;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecomdSetActivity extends BaseActivity {

    private ListViewAdapter adapter;
    private MyListView lvAccount;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomd_set);
        addBackListener();
        setMidTitle("管理银行卡");
        setRightButton("提现", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyWithdrawalActivity.class));
            }
        });
        // The adapter must exist before requestData runs, since the response callback calls
        // adapter.setList on it.
        adapter = new ListViewAdapter(context);
        requestData();
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        lvAccount = (MyListView) findViewById(R.id.lv_account);
        lvAccount.setAdapter(adapter);
        findViewById(R.id.rl_add_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AlipayEditActivity.class));
            }
        });
        findViewById(R.id.rl_add_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BankEditActivity.class));
            }
        });
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FxBankInfo bankInfo = (FxBankInfo) parent.getAdapter().getItem(position);
                // The same label check as in the adapter picks the editor. An entry whose
                // bank_openadd is exactly "支付宝" opens the Alipay editor; any other value,
                // including null, opens the bank editor.
                if ("支付宝".equals(bankInfo.bank_openadd)) {
                    Intent intent = new Intent(context, AlipayEditActivity.class);
                    // FxBankInfo implements Serializable, which is what lets it be passed as an
                    // Intent extra.
                    intent.putExtra("info", bankInfo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, BankEditActivity.class);
                    intent.putExtra("info", bankInfo);
                    startActivity(intent);
                }
            }
        });
        lvAccount.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                final FxBankInfo bankInfo = (FxBankInfo) parent.getAdapter().getItem(position);
                // The confirmation names the entry by bank_account, the same field the adapter
                // shows as the bank name.
                showAlertDialog("提示", String.format("是否删除%s？", bankInfo.bank_account), "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDelData(bankInfo.id);
                    }
                });
                // Returning true consumes the long press, so the ordinary item click does not fire
                // as well.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private void requestData() {
        // The callback dismisses this progress dialog whatever the outcome.
        showProgressDialog("请求数据中...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        // Paging values are fixed at pagesize 10 and minid 0, and this screen never sends other
        // values, so only that first page is requested.
        params.put("pagesize", "10");
        params.put("minid", "0");
        HttpRequest.getSingle().post("/share/banklist", params, FxBankInfo.class, new HttpCallBackListener<FxBankInfo>() {
            @Override
            public void onBack(HttpResult<FxBankInfo> result) {
                cancelProgressDialog();
                // On an error code the dialog closes, but the list and the empty label stay as
                // they were and no message is shown.
                if (result.errcode == 0) {
                    // result.data is treated as a list of FxBankInfo. A null or empty list shows
                    // the no-data label, and any entries hide it.
                    List<FxBankInfo> list = (List<FxBankInfo>) result.data;
                    adapter.setList(list);
                    tvNoData.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void requestDelData(String id) {
        showProgressDialog("请求数据中...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        // Deletion is keyed by the entry's id, sent as payment_id together with the cached
        // credentials.
        params.put("payment_id", id);
        HttpRequest.getSingle().post("/share/delbank", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                cancelProgressDialog();
                if (result.errcode == 0) {
                    ToastUtil.show("删除成功。");
                    // After a successful delete the whole list is fetched again rather than the
                    // row being removed locally.
                    requestData();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    private class ListViewAdapter extends BaseAdapter<FxBankInfo> {

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in. ViewHolder.getViewID then
            // looks up the child views inside that row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_account, null);
            }
            ImageView ivBankImage = ViewHolder.getViewID(convertView, R.id.iv_bank_image);
            TextView tvBankName = ViewHolder.getViewID(convertView, R.id.tv_bankname);
            TextView tvAccount = ViewHolder.getViewID(convertView, R.id.tv_account);
            FxBankInfo bankInfo = list.get(position);
            if ("支付宝".equals(bankInfo.bank_openadd)) {
                ivBankImage.setImageResource(R.drawable.ic_alipay_image);
            } else {
                ivBankImage.setImageResource(R.drawable.ic_bank_image);
            }
            // bank_card fills the account text and bank_account fills the name text.
            tvAccount.setText(bankInfo.bank_card);
            tvBankName.setText(bankInfo.bank_account);
            return convertView;
        }

    }

    /**
     * Holds one entry from the bank list response. The fields are public strings, and created is
     * not read on this screen.
     */
    public static class FxBankInfo implements Serializable {
        public String id;
        public String bank_account;
        public String bank_card;
        public String bank_openadd;
        public String created;
    }
}
