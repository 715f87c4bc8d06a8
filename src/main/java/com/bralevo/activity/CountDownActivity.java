/*
 * Shows a CountdownView that starts counting down from a fixed length as soon as the layout is
 * set.
 */
package com.bralevo.activity;

import android.os.Bundle;

import cn.iwgang.countdownview.CountdownView;

import com.bralevo.R;

/**
 * 倒计时
 */
public class CountDownActivity extends BaseActivity {

    CountdownView countdownView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_down_layout);
        countdownView = (CountdownView) findViewById(R.id.count_down_view);
        countdownView.start(5555555L);
    }

}
