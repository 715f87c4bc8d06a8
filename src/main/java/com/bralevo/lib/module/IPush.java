package com.bralevo.lib.module;

import android.content.Context;

/**
 * 推送模块接口
 */
public interface IPush {
    void appCreateInit(Context context);

    void uploadPushToken();

    void bind(Context context, String userId);

    void unBindForApp(Context context);

    void setTags(Context context, String[] tagsArray);
}
