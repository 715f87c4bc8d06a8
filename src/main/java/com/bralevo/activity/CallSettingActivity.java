/*
 * Lets the user pick one of four dialing modes and stores the choice as the integer preference
 * "call_type", which the radio group shows on entry.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.bralevo.R;
import com.bralevo.util.SharePreferce;

public class CallSettingActivity extends BaseActivity {

    /**
     * Each constant is both the stored value and the position of its radio button in rg_calltype,
     * since init checks the child at the stored index.
     */
    public static final int RADIO_SMART_DIAL = 0;
    public static final int RADIO_DEFAULT_DIRECT = 1;
    public static final int RADIO_DEFAULT_CALLBACK = 2;
    public static final int RADIO_YOURSELF_CHOICE = 3;
    private RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_setting_layout);
        setMidTitle(getResources().getString(R.string.dialing_smart));
        addBackListener();
        init();
    }

    private void init() {
        int callType = SharePreferce.getInstance(getApplicationContext()).getInt("call_type");
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_calltype);
        // The saved mode is checked before the listener is attached, so opening the screen does
        // not write the preference back.
        mRadioGroup.check(mRadioGroup.getChildAt(callType).getId());
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the clicked button id to its constant; an id not listed here leaves the
                // preference unchanged.
                switch (checkedId) {
                    case R.id.radio_smart_dial:
                        SharePreferce.getInstance(getApplicationContext()).setCache("call_type", RADIO_SMART_DIAL);
                        break;
                    case R.id.radio_default_direct:
                        SharePreferce.getInstance(getApplicationContext()).setCache("call_type", RADIO_DEFAULT_DIRECT);
                        break;
                    case R.id.radio_default_callback:
                        SharePreferce.getInstance(getApplicationContext()).setCache("call_type", RADIO_DEFAULT_CALLBACK);
                        break;
                    case R.id.radio_yourself_choice:
                        SharePreferce.getInstance(getApplicationContext()).setCache("call_type", RADIO_YOURSELF_CHOICE);
                        break;
                }
            }
        });
    }
}
