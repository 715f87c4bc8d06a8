package com.bralevo.lib.util;

import android.widget.ImageView;

/**
 * 网络图片加载 (Universal-Image-Loader, 由 BaseApplication 初始化)
 */
public class ImageLoader {

    private static final ImageLoader single = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getSingle() {
        return single;
    }

    public void loadImg(String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }
}
