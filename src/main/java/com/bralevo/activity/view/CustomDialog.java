package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;

/**
 * A confirm dialog: a message with cancel and confirm buttons. The buttons only report to the
 * {@link OnDialogCallResult}; closing the dialog is the receiver's choice.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private final TextView messageView;
    private OnDialogCallResult callResult;

    public CustomDialog(Context context, int themeRes) {
        this(context, themeRes, R.layout.dialog_custom);
    }

    /**
     * layoutRes holds dialog_message and dialog_affirm, and dialog_cancel where there is one.
     */
    protected CustomDialog(Context context, int themeRes, int layoutRes) {
        super(context, themeRes);
        setContentView(layoutRes);
        messageView = (TextView) findViewById(R.id.dialog_message);
        findViewById(R.id.dialog_affirm).setOnClickListener(this);
        // Layouts without dialog_cancel are allowed, as in SignDialog; then only the confirm
        // button is wired.
        View cancel = findViewById(R.id.dialog_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCallResult(OnDialogCallResult callResult) {
        this.callResult = callResult;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, either button just closes the dialog. With one set, neither closes
        // it.
        if (callResult == null) {
            dismiss();
        } else if (v.getId() == R.id.dialog_affirm) {
            callResult.onAffirm();
        } else {
            callResult.onCancel();
        }
    }
}
