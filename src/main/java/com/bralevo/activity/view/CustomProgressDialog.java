package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;

import com.bralevo.R;

/**
 * A loading dialog: a spinning progress indicator, optionally with a message.
 */
public class CustomProgressDialog extends Dialog {

    protected CustomProgressDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_custom_progress);
    }

    /**
     * Returns a new dialog on every call; the caller shows and dismisses it.
     */
    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }
}
