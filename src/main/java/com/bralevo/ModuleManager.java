package com.bralevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralevo.lib.module.IDialCall;
import com.bralevo.lib.module.IPush;

/**
 * 模块管理
 */
public class ModuleManager {

    /**
     * The fields start as no-op implementations, so callers never get null and calls do nothing
     * until real modules are assigned.
     */
    private IPush push = new EmptyPush();
    private IDialCall dialCall = new EmptyDialCall();

    private ModuleManager() {
    }

    /**
     * The holder-class idiom creates the instance lazily and thread-safely on first access, with
     * no locking.
     */
    public static ModuleManager getInstance() {
        return ContentInstance.instance;
    }

    public IPush getPush() {
        return push;
    }


    public IDialCall getDialCall() {
        return dialCall;
    }

    private static final class ContentInstance {
        public static ModuleManager instance = new ModuleManager();
    }

    /**
     * As an inner class, this keeps a reference to its ModuleManager. Every method ignores its
     * arguments.
     */
    private class EmptyPush implements IPush {
        @Override
        public void appCreateInit(Context context) {

        }

        @Override
        public void uploadPushToken() {

        }

        @Override
        public void bind(Context context, String userId) {

        }

        @Override
        public void unBindForApp(Context context) {

        }

        @Override
        public void setTags(Context context, String[] tagsArray) {

        }
    }



    /**
     * As a public static class, this no-op dialer can be created outside the manager.
     */
    public static class EmptyDialCall implements IDialCall {
        @Override
        public void init(Context context, Class<? extends Activity> clazz) {

        }

        @Override
        public void login(Context context, String username, String passwd, String domain, String transport) {

        }

        @Override
        public void onResume(Class<? extends Activity> clazz) {

        }

        @Override
        public void removeAccount(Context context) {

        }

        @Override
        public void exit() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState, Activity activity) {

        }

        @Override
        public void onNewIntent(Intent intent, Class<? extends Activity> clazz) {

        }

        @Override
        public void doCall(Context context, String callNum, String name) {

        }

    }
}
