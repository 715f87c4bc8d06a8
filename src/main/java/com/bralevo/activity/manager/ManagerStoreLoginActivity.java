package com.bralevo.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.Search_ListActivity;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 店主登录: a shop owner logs in with the shop account, which is kept for the manager screens,
 * and then reaches them from the menu shown here; the menu stays until the owner logs out.
 */
public class ManagerStoreLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Exactly one of loginForm and menu is visible at a time; showMenu switches both together.
     */
    private View loginForm;
    private View menu;
    private EditText accountInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_login);
        setMidTitle("店主登录");
        addBackListener();
        loginForm = findViewById(R.id.manager_login_form);
        menu = findViewById(R.id.manager_menu);
        accountInput = findView(R.id.manager_account);
        passwordInput = findView(R.id.manager_password);
        // The field is prefilled with the last account that logged in successfully, so only the
        // password has to be typed again.
        accountInput.setText(UserDataCache.getSingle().getMzAccount());
        int[] ids = {R.id.manager_login_btn, R.id.manager_join, R.id.manager_staff, R.id.manager_consume,
                R.id.manager_query, R.id.manager_store, R.id.manager_help, R.id.manager_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // A stored password counts as logged in, so the menu shows without a new request. Logout
        // empties it, which brings the form back on the next start.
        showMenu(!TextUtils.isEmpty(UserDataCache.getSingle().getMzPassword()));
    }

    private void showMenu(boolean loggedIn) {
        loginForm.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        menu.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.manager_login_btn) {
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Both values are trimmed first, so input of only spaces counts as empty and sends no
            // request.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtil.show("请输入店主账号和密码");
                return;
            }
            requestLogin(account, password);
        } else if (id == R.id.manager_join) {
            startActivity(new Intent(context, BusinessesAD.class));
        } else if (id == R.id.manager_staff) {
            startActivity(new Intent(context, ManagerBossActivity.class));
        } else if (id == R.id.manager_consume) {
            startActivity(new Intent(context, ConsumptionCouponActivity.class));
        } else if (id == R.id.manager_query) {
            startActivity(new Intent(context, Search_ListActivity.class));
        } else if (id == R.id.manager_store) {
            startActivity(new Intent(context, AttachmentStoreActivity.class));
        } else if (id == R.id.manager_help) {
            startActivity(new Intent(context, CounselingHelpActivity.class));
        } else if (id == R.id.manager_logout) {
            // Only the password is cleared. The account stays to prefill the form, and the cleared
            // password is what makes the next onCreate show the form.
            UserDataCache.getSingle().setMzPassword("");
            passwordInput.setText("");
            showMenu(false);
        }
    }

    //店主登陆
    private void requestLogin(final String account, final String password) {
        showProgressDialog("登录中...");
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        HttpRequest.getSingle().post("apisc/agentlogin", params, BusinessLoginInfo.class, new HttpCallBackListener<BusinessLoginInfo>() {
            @Override
            public void onBack(HttpResult<BusinessLoginInfo> result) {
                // The progress dialog closes before either branch, so a failed login leaves no
                // spinner.
                cancelProgressDialog();
                // errcode 0 is success, and only then are account, password and login info stored.
                // Any other code shows the server's errmsg and keeps the form.
                if (result.errcode == 0) {
                    UserDataCache.getSingle().setMzAccount(account);
                    UserDataCache.getSingle().setMzPassword(password);
                    UserDataCache.getSingle().setBusinessLoginInfo(result.data);
                    showMenu(true);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
