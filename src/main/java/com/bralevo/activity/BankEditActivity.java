package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a bank card as withdrawal account, or edits the one given as extra "info"
 * (RecomdSetActivity.FxBankInfo): holder, card number and bank.
 */
public class BankEditActivity extends BaseActivity {

    protected EditText accountInput;
    protected EditText cardInput;
    protected EditText openaddInput;
    private RecomdSetActivity.FxBankInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_edit);
        addBackListener();
        accountInput = findView(R.id.edit_bank_account);
        cardInput = findView(R.id.edit_bank_card);
        openaddInput = findView(R.id.edit_bank_openadd);
        info = (RecomdSetActivity.FxBankInfo) getIntent().getSerializableExtra("info");
        // Runs after the inputs are found but before they are filled from info, so a subclass's
        // defaults give way to the saved values when editing.
        initForm();
        if (info != null) {
            accountInput.setText(info.bank_account);
            cardInput.setText(info.bank_card);
            openaddInput.setText(info.bank_openadd);
        }
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(cardInput.getText())
                        || TextUtils.isEmpty(openaddInput.getText())) {
                    ToastUtil.show("请填写完整的账户信息");
                    return;
                }
                requestSave();
            }
        });
    }

    protected void initForm() {
        setMidTitle(isEditing() ? "编辑银行卡" : "添加银行卡");
    }

    private void requestSave() {
        // Closed in onBack whatever the result.
        showProgressDialog("保存中...");
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        // An empty payment_id adds a new account; an id saves over that account.
        params.put("payment_id", info == null ? "" : info.id);
        params.put("bank_account", accountInput.getText().toString().trim());
        params.put("bank_card", cardInput.getText().toString().trim());
        params.put("bank_openadd", openaddInput.getText().toString().trim());
        HttpRequest.getSingle().post("/share/savebank", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                cancelProgressDialog();
                // errmsg is shown on success and failure alike. Only errcode 0 closes the screen,
                // so a failed save keeps the input for another try.
                ToastUtil.show(result.errmsg);
                if (result.errcode == 0) {
                    finish();
                }
            }
        });
    }

    /**
     * Valid from onCreate on, since info is read there before initForm.
     */
    protected boolean isEditing() {
        return info != null;
    }
}
