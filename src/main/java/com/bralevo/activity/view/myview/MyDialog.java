package com.bralevo.activity.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralevo.R;

/**
 * A dialog with a title, the caller's content view and one confirm button.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, String title, View content, View.OnClickListener ok) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_my);
        ((TextView) findViewById(R.id.my_dialog_title)).setText(title);
        ((FrameLayout) findViewById(R.id.my_dialog_content)).addView(content);
        // ok only receives the click; the dialog closes only if it calls dismiss.
        findViewById(R.id.my_dialog_ok).setOnClickListener(ok);
    }
}
