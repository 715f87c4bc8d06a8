package com.bralevo.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralevo.R;

/**
 * A dialog showing the caller's layout; its views are reached by id through getView, setText,
 * getText and setOnItemClickListener.
 */
public class CustomDialog extends Dialog {

    private final View contentView;

    public CustomDialog(Context context, int layoutRes) {
        this(context, R.style.DefaultDialog, layoutRes);
    }

    protected CustomDialog(Context context, int themeRes, int layoutRes) {
        super(context, themeRes);
        // Inflated without a parent, so the root's layout_ attributes are ignored; setGravity
        // sizes the window instead.
        contentView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        setContentView(contentView);
    }

    /**
     * Places the dialog in the window; at the bottom it spans the full width.
     */
    public void setGravity(int gravity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;
        // Other gravities keep the width given by the theme.
        if (gravity == Gravity.BOTTOM) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The changed attributes must be set back to take effect.
        getWindow().setAttributes(params);
    }

    /**
     * Unchecked cast: a wrong target type fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Searches only the inflated layout; an id not in it gives null, and setText, getText and
        // setOnItemClickListener then throw NullPointerException.
        return (T) contentView.findViewById(viewId);
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public String getText(int viewId) {
        TextView textView = getView(viewId);
        return textView.getText().toString();
    }

    public void setOnItemClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
