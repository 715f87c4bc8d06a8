package com.bralevo.activity;

/**
 * The withdrawal screen as opened from the account list ("提现" there): the account row goes back
 * to that list instead of opening another one.
 */
public class MyWithdrawalActivity extends WithdrawalActivity {

    @Override
    protected void openAccounts() {
        // Finishing returns to the account list below it.
        finish();
    }
}
