/*
 * Base activity that gives subclasses shortcuts for a shared title bar and for dialogs. The
 * title-bar helpers look up fixed view ids (title text, left, left-close and right buttons) in
 * whatever layout the subclass has set, so they work only after setContentView with a layout
 * holding those ids. Each button helper fills in text, an icon or a listener when one is given,
 * and always makes the button visible. One progress dialog and the latest alert dialog are kept in
 * fields so the cancel methods can close them later.
 */
package com.bralevo.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.view.CustomProgressDialog;

public class BaseActivity extends Activity {

    protected Activity context;
    protected TextView middleTitle;
    private CustomProgressDialog progressDialog;
    /**
     * Holds only the most recently built alert; cancelAlertDialog and the default cancel button
     * both act on this one.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned at the start of onCreate; it is null before then, so subclasses must not read
        // it from field initialisers.
        context = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Unchecked cast to whatever type the caller assigns to: a mismatched type fails with
     * ClassCastException at the caller's assignment, and a missing id yields null.
     */
    protected <V> V findView(Activity context, int viewId) {
        return (V) context.findViewById(viewId);
    }

    /**
     * 设置中间标题
     */
    protected void setMidTitle(String title) {
        // Looked up once and cached, so later calls skip findViewById.
        if (middleTitle == null) {
            this.middleTitle = (TextView) findViewById(R.id.base_title);
        }
        middleTitle.setText(title);
    }

    /**
     * 设置中间标题（字号仅在首次获取标题控件时设置）
     */
    protected void setMidTitle(String title, float textSize) {
        if (middleTitle == null) {
            this.middleTitle = (TextView) findViewById(R.id.base_title);
            middleTitle.setTextSize(textSize);
        }
        middleTitle.setText(title);
    }

    /**
     * 添加返回监听
     */
    protected TextView addBackListener() {
        // Back icon with no text; the click forwards to onBackPressed, so a subclass that
        // overrides it changes this button too.
        TextView tv_left = setLeftButton(R.drawable.back, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Pixel padding, not dp: 6 px on the left and zero elsewhere, replacing any padding from
        // the layout.
        tv_left.setPadding(6, 0, 0, 0);
        return tv_left;
    }

    /**
     * 设置左侧关闭按钮
     */
    protected void setLeftCloseButton(String title, View.OnClickListener xOnClickListener) {
        // An empty or null title keeps the layout's text and size; a null listener keeps whatever
        // listener was set before.
        Button btn_close = (Button) findViewById(R.id.left_close_button);
        if (!TextUtils.isEmpty(title)) {
            btn_close.setText(title);
            btn_close.setTextSize(20);
        }
        if (xOnClickListener != null) {
            btn_close.setOnClickListener(xOnClickListener);
        }
        btn_close.setVisibility(View.VISIBLE);
    }

    protected void setLeftCloseButton(String title, float size, View.OnClickListener xOnClickListener) {
        Button btn_close = (Button) findViewById(R.id.left_close_button);
        if (!TextUtils.isEmpty(title)) {
            btn_close.setText(title);
            btn_close.setTextSize(size);
        }
        if (xOnClickListener != null) {
            btn_close.setOnClickListener(xOnClickListener);
        }
        btn_close.setVisibility(View.VISIBLE);
    }


    /**
     * set TopBar left button
     *
     * @param title text
     * @param leftOnClick OnClickListener
     */
    protected TextView setLeftButton(String title, View.OnClickListener leftOnClick) {
        return setLeftButton(0, title, leftOnClick);
    }

    protected TextView setLeftButton(int bgResId, View.OnClickListener leftOnClick) {
        return setLeftButton(bgResId, null, leftOnClick);
    }

    /**
     * Returns the Button as a TextView so callers can adjust its text or padding; both public
     * overloads and addBackListener end here.
     */
    private TextView setLeftButton(int bgResId, String title, View.OnClickListener leftOnClick) {
        Button left = (Button) findViewById(R.id.left_button);
        if (!TextUtils.isEmpty(title)) {
            left.setText(title);
            left.setTextSize(20);

        }
        if (bgResId != 0) {

            left.setCompoundDrawablesWithIntrinsicBounds(bgResId, 0, 0, 0);

            int size = ScreenUtility.getInstance().dip2px(28);
            // Copying from the base LayoutParams type keeps only width and height, so the
            // alignment rule must be added again or the button loses its left anchoring.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(left.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.width = size;
            left.setLayoutParams(lp);
        }
        if (leftOnClick != null) {
            left.setOnClickListener(leftOnClick);
        }
        left.setVisibility(View.VISIBLE);
        return left;
    }

    /**
     * set TopBar right button
     */
    protected void setRightButton(String title, View.OnClickListener rightOnClick) {
        setRightButton(0, title, rightOnClick);
    }

    protected void setRightButton(int bgResId, View.OnClickListener rightOnClick) {
        setRightButton(bgResId, null, rightOnClick);
    }

    /**
     * Unlike the left button, the icon replaces the background, and the title keeps the layout's
     * text size.
     */
    private void setRightButton(int bgResId, String title, View.OnClickListener rightOnClick) {
        Button right = (Button) findViewById(R.id.right_title);
        if (!TextUtils.isEmpty(title)) {
            right.setText(title);
        }
        if (bgResId != 0) {
            right.setBackgroundResource(bgResId);
            int size = ScreenUtility.getInstance().dip2px(28);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(right.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.width = size;
            right.setLayoutParams(lp);
        }
        if (rightOnClick != null) {
            right.setOnClickListener(rightOnClick);
        }
        right.setVisibility(View.VISIBLE);
    }

    /**
     * 显示progressDialog信息框
     */
    public void showProgressDialog(String msg) {
        // While a dialog is up, further calls are ignored, so the first message stays on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 关闭progressDialog信息框
     */
    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示alertDialog信息框
     */
    protected void showAlertDialog(String title, String content, String but1Text, DialogInterface.OnClickListener but1Listener, String but2Text,
                                   DialogInterface.OnClickListener but2Listener, boolean isNeedCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        builder.setPositiveButton(but1Text, but1Listener);
        // When false, but2Text and but2Listener are ignored and only the positive button appears.
        if (isNeedCancel) {
            builder.setNegativeButton(but2Text, but2Listener);
        }
        // Overwrites the previous reference even if that dialog is still showing, so
        // cancelAlertDialog reaches only this newest one.
        alertDialog = builder.create();
        alertDialog.show();
    }

    protected void showAlertDialog(String title, String content, String but1Text, DialogInterface.OnClickListener but1Listener) {
        // Adds a negative button with a fixed label; its click dismisses whatever dialog
        // alertDialog holds at that moment.
        showAlertDialog(title, content, but1Text, but1Listener, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        }, true);
    }

    protected void showAlertDialogNoCancel(String title, String content, String but1Text, DialogInterface.OnClickListener but1Listener) {
        showAlertDialog(title, content, but1Text, but1Listener, null, null, false);
    }

    /**
     * 关闭alertDialog信息框
     */
    protected void cancelAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}
