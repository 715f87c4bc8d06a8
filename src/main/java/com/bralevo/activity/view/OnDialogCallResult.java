package com.bralevo.activity.view;

/**
 * The answer of a confirm dialog: its cancel or its confirm button was tapped.
 */
public interface OnDialogCallResult {

    /**
     * CustomDialog does not dismiss itself before calling either method.
     */
    void onCancel();

    void onAffirm();
}
