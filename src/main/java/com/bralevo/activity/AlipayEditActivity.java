package com.bralevo.activity;

import android.view.View;

import com.bralevo.R;

/**
 * Adds or edits (extra "info") an Alipay withdrawal account: the account list knows it by the
 * bank "支付宝", so that field is fixed and hidden; the user gives name and Alipay account.
 */
public class AlipayEditActivity extends BankEditActivity {

    @Override
    protected void initForm() {
        setMidTitle(isEditing() ? "编辑支付宝" : "添加支付宝");
        cardInput.setHint(R.string.screens_alipay_card_hint);
        // The field is hidden but non-empty, so the save check passes. When editing, info's
        // bank_openadd then overwrites it.
        openaddInput.setText("支付宝");
        openaddInput.setVisibility(View.GONE);
    }
}
