package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.AppCache;
import com.bralevo.lib.util.ToastUtil;

/**
 * 设置: the local area code, which calls to numbers without one get in front.
 */
public class SettingsTabActivity extends BaseActivity {

    private TextView areaCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_tab);
        setMidTitle("设置");
        addBackListener();
        areaCodeText = findView(R.id.settings_area_code);
        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateAreaCode(context);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back when the area code dialog closes.
        if (hasFocus) {
            // An empty code shows as 未设置 rather than as nothing after the label.
            String areaCode = AppCache.getSingle().getAreaCode();
            areaCodeText.setText(getString(R.string.screens_area_code) + "：" + (TextUtils.isEmpty(areaCode) ? "未设置" : areaCode));
        }
    }

    /**
     * Asks for the local area code (a 0 and two or three digits, e.g. 010 or 0755) and keeps it.
     */
    public static void showUpdateAreaCode(final Context context) {
        final EditText input = new EditText(context);
        // Number input keeps the keyboard to digits; the pattern below still decides what is
        // accepted.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("例如 010、0755");
        // Pre-filled with the stored code, so confirming without edits keeps it as it is.
        input.setText(AppCache.getSingle().getAreaCode());
        new AlertDialog.Builder(context)
                .setTitle("设置本地区号")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String areaCode = input.getText().toString().trim();
                        // The whole trimmed text must match: "010" and "0755" pass, while "10",
                        // "01" and "07551" do not. On a mismatch the dialog still closes and
                        // nothing is stored.
                        if (!areaCode.matches("0\\d{2,3}")) {
                            ToastUtil.show("请输入正确的区号");
                            return;
                        }
                        AppCache.getSingle().setAreaCode(areaCode);
                        ToastUtil.show("区号设置成功");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
