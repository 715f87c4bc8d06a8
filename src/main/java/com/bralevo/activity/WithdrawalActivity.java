package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.FxData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现: withdraws from the share balance to the user's first withdrawal account. The account row
 * leads to the account list, the right button to the withdrawal records.
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

    private TextView balanceText;
    private TextView accountText;
    private EditText moneyInput;
    private RecomdSetActivity.FxBankInfo account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        setMidTitle("提现");
        addBackListener();
        setRightButton("提现记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WithdrawalLogActivity.class));
            }
        });
        balanceText = findView(R.id.withdrawal_balance);
        accountText = findView(R.id.withdrawal_account);
        moneyInput = findView(R.id.withdrawal_money);
        accountText.setOnClickListener(this);
        findViewById(R.id.withdrawal_submit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balance and accounts are read again on every return, e.g. after an account was added.
        requestBalance();
        requestAccount();
    }

    @Override
    public void onClick(View v) {
        if (v == accountText) {
            openAccounts();
        } else if (v.getId() == R.id.withdrawal_submit) {
            // account stays null until banklist returns an entry, so a tap before that only
            // prompts to add one.
            if (account == null) {
                ToastUtil.show("请先添加提现账户");
                return;
            }
            String money = moneyInput.getText().toString().trim();
            // Only emptiness is checked here; any other amount is sent as typed.
            if (TextUtils.isEmpty(money)) {
                ToastUtil.show("请输入提现金额");
                return;
            }
            requestWithdraw(money);
        }
    }

    /**
     * Opens the list of withdrawal accounts.
     */
    protected void openAccounts() {
        startActivity(new Intent(context, RecomdSetActivity.class));
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        return params;
    }

    private void requestBalance() {
        HttpRequest.getSingle().post("/share/init", userParams(), FxData.class, new HttpCallBackListener<FxData>() {
            @Override
            public void onBack(HttpResult<FxData> result) {
                // A failed reply leaves the balance shown last in place.
                if (result.errcode == 0) {
                    balanceText.setText("可提现金额：¥" + result.data.share_balance);
                }
            }
        });
    }

    private void requestAccount() {
        Map<String, String> params = userParams();
        // Only the first page of up to 10 accounts is requested, and only its first entry is ever
        // used.
        params.put("pagesize", "10");
        params.put("minid", "0");
        HttpRequest.getSingle().post("/share/banklist", params, RecomdSetActivity.FxBankInfo.class, new HttpCallBackListener<List<RecomdSetActivity.FxBankInfo>>() {
            @Override
            public void onBack(HttpResult<List<RecomdSetActivity.FxBankInfo>> result) {
                if (result.errcode == 0) {
                    List<RecomdSetActivity.FxBankInfo> list = result.data;
                    // An empty list clears any account held before, so an account no longer listed
                    // is not used.
                    account = list.isEmpty() ? null : list.get(0);
                    accountText.setText(account == null ? "添加提现账户" : "提现账户：" + account.bank_account + " " + account.bank_card);
                }
            }
        });
    }

    private void requestWithdraw(String money) {
        showProgressDialog("提交中...");
        Map<String, String> params = userParams();
        // account is not null here, because onClick returns before this call when it is.
        params.put("payment_id", account.id);
        params.put("money", money);
        HttpRequest.getSingle().post("/share/withdraw", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                cancelProgressDialog();
                ToastUtil.show(result.errmsg);
                if (result.errcode == 0) {
                    // Cleared on success, so a second tap hits the empty-amount check instead of
                    // sending the amount again. The balance is then read again.
                    moneyInput.setText("");
                    requestBalance();
                }
            }
        });
    }
}
