package com.bralevo.activity.view.widgets;

import android.content.Context;

import com.bralevo.lib.custom.CustomDialog;

/**
 * The layout dialog of {@link CustomDialog} with a theme chosen by the caller.
 */
public class CustomDialog2 extends CustomDialog {

    /**
     * styleRes and layoutRes go to the library dialog unchanged.
     */
    public CustomDialog2(Context context, int styleRes, int layoutRes) {
        super(context, styleRes, layoutRes);
    }
}
