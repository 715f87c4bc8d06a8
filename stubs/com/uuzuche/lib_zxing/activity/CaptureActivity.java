// Stand-in for lib_zxing's CaptureActivity (com.uuzuche.lib_zxing, not served). Scanning a QR code needs
// a camera, a device this project cannot have, so this is a plain activity: the code's text is typed in,
// and confirming returns it as RESULT_OK with the extra "result_string", the way ConsumptionCouponActivity
// reads a scan. Going back returns RESULT_CANCELED.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    public static final String RESULT_STRING = "result_string";

    private EditText scanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = ZXingLibrary.displayMetrics != null
                ? ZXingLibrary.displayMetrics : getResources().getDisplayMetrics();
        int padding = Math.round(16 * metrics.density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        scanned = new EditText(this);
        scanned.setSingleLine(true);
        root.addView(scanned, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_STRING, scanned.getText().toString()));
                finish();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
