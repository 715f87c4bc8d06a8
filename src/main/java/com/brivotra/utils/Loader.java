/*
 * Adapts the image picker's ImageLoader: URL images load through Glide into the view, while
 * drawable resources are set directly with setImageResource.
 */
package com.brivotra.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.imagepicker.ImageLoader;

public class Loader extends ImageLoader {
    @Override
    public void displayImage(Context ct, String url, ImageView iv) {
        Glide.with(ct).load(url).into(iv);
    }

    @Override
    public void displayImage(Context ct, @DrawableRes Integer drawableRes, ImageView iv) {
        iv.setImageResource(drawableRes);
    }
}
