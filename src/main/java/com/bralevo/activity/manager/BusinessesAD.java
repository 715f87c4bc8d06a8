/*
 * Collects a shop name, contact person, phone and address, checks that each is filled in, and
 * posts them to the "apisc/applyagent" endpoint. doconfirmation stops at the first empty field and
 * shows an alert naming it. sendBusinesses shows a progress dialog and sends the request; when the
 * reply comes it dismisses the dialog, closes the screen only when errcode is 0, and shows the
 * server message in either case.
 */
package com.bralevo.activity.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class BusinessesAD extends Activity {

    private EditText _EditBusinesses;
    private EditText _EditContacts;
    private EditText _EditContactsphone;
    private EditText _EditAdress;
    private Button _ConFirMapply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businesses_activity);
        _EditBusinesses = (EditText) findViewById(R.id.editbusinesses);
        _EditContacts = (EditText) findViewById(R.id.editcontacts);
        _EditContactsphone = (EditText) findViewById(R.id.editcontactsphone);
        _EditAdress = (EditText) findViewById(R.id.editadress);
        _ConFirMapply = (Button) findViewById(R.id.confirmapply);
        _ConFirMapply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doconfirmation();
            }
        });

    }

    void doconfirmation() {
        // length() counts characters, so input made only of spaces passes these checks.
        if (_EditBusinesses.length() < 1) {
            Utility.showAlertDialog(this, "请输入店名");
            return;
        }
        if (_EditContacts.length() < 1) {
            Utility.showAlertDialog(this, "请输入联系人");
            return;
        }
        if (_EditContactsphone.length() < 1) {
            Utility.showAlertDialog(this, "请输入联系电话");
            return;
        }
        if (_EditAdress.length() < 1) {
            Utility.showAlertDialog(this, "请输入店铺的详细地址");
            return;
        }
        sendBusinesses(_EditBusinesses.getText().toString(), _EditContacts.getText().toString(),
                _EditContactsphone.getText().toString(), _EditAdress.getText().toString());
    }

    private void sendBusinesses(String name, String contact,
                                String phone, String address) {
        final ProgressDialog pd = Utility.CreateProgressDialog(this, "请求发送中,请稍后...");
        pd.show();
        Map<String, String> parameters = new HashMap<String, String>();
        // The username sent is a fixed literal, not the logged-in account.
        parameters.put("username", "测试");
        parameters.put("name", name);
        parameters.put("address", address);
        // The phone number goes under the key "phone_un".
        parameters.put("phone_un", phone);
        parameters.put("contact", contact);
        HttpRequest.getSingle().post("apisc/applyagent", parameters, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                // Dismissed before the errcode check, so the dialog also closes on failure.
                pd.dismiss();
                if (result.errcode == 0) {
                    finish();
                }
                // Runs after finish() too, so success also shows the server's message.
                ToastUtil.show(result.errmsg);
            }
        });
    }
}
