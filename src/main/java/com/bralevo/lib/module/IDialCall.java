package com.bralevo.lib.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 网络电话模块接口
 */
public interface IDialCall {
    void init(Context context, Class<? extends Activity> clazz);

    void login(Context context, String username, String passwd, String domain, String transport);

    void onResume(Class<? extends Activity> clazz);

    void removeAccount(Context context);

    void exit();

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onNewIntent(Intent intent, Class<? extends Activity> clazz);

    void doCall(Context context, String callNum, String name);
}
