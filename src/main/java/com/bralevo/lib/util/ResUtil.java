package com.bralevo.lib.util;

import com.bralevo.lib.BaseApplication;

/**
 * 按名称查资源 id
 */
public class ResUtil {

    private static final ResUtil instance = new ResUtil();

    private ResUtil() {
    }

    public static ResUtil getInstance() {
        return instance;
    }

    private int get(String name, String type) {
        return BaseApplication.appContext.getResources()
                .getIdentifier(name, type, BaseApplication.appContext.getPackageName());
    }

    public int getLayout(String name) {
        return get(name, "layout");
    }

    public int getId(String name) {
        return get(name, "id");
    }
}
