package com.bralevo.activity.view;

import android.content.Context;

import com.bralevo.R;

/**
 * The answer to a daily sign-in: a message and one confirm button reporting onAffirm.
 */
public class SignDialog extends CustomDialog {

    /**
     * dialog_sign has no cancel button, so only onAffirm is ever reported.
     */
    public SignDialog(Context context, int themeRes) {
        super(context, themeRes, R.layout.dialog_sign);
    }
}
