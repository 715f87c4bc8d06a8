/*
 * Shows an order detail screen that only sets its title and closes when the back icon is tapped.
 */
package com.bralavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;

public class OrdersDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView left_back;
    private TextView center_text;
    private CustomProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        initView();
        setListener();
        initData();
        // Dismissed within onCreate itself, since initData only sets the title and starts no
        // request.
        dialog.dismiss();
    }

    private void initView() {
        left_back = findViewById(R.id.left_back);
        center_text = findViewById(com.dalvorix.lanxuntong.R.id.center_text);

    }

    private void setListener() {
        left_back.setOnClickListener(this);

    }

    private void initData() {
       center_text.setText("订单详情");
    }

    @Override
    public void onClick(View v) {
        if (v == left_back) {
            finish();
        }
    }

}
