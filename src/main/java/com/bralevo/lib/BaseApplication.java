package com.bralevo.lib;

import android.app.Application;
import android.content.Context;

import com.bralevo.data.GlobalData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application 基类: 全局 Context, 图片加载器与全局数据
 */
public class BaseApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, since AppCache, CallBackCache and HttpRequest read appContext.
        appContext = getApplicationContext();
        // The image loader must be initialised before any image is displayed.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
        // Touched here so the utility singletons are created at startup.
        GlobalData.getInstance();
    }
}
