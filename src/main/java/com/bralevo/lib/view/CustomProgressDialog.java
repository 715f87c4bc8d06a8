package com.bralevo.lib.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;

/**
 * The loading dialog of {@link com.bralevo.activity.view.CustomProgressDialog} with a message
 * under the indicator.
 */
public class CustomProgressDialog extends com.bralevo.activity.view.CustomProgressDialog {

    private CustomProgressDialog(Activity activity) {
        super(activity);
    }

    public static CustomProgressDialog createDialog(Activity activity) {
        return new CustomProgressDialog(activity);
    }

    /**
     * An empty message hides the message line.
     */
    public void setMessage(String message) {
        TextView messageView = (TextView) findViewById(R.id.progress_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
