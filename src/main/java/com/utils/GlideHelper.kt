package com.utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideHelper {
    /**
     * 加载本地图片
     */
    fun loadImage(context: Context?, imageView: ImageView?, @DrawableRes res: Int) {
        // Without a context or a view, nothing is loaded and the view keeps its current image.
        if (context == null || imageView == null) return
        Glide.with(context).load(res).into(imageView)
    }

    /**
     * 加载网络图片
     */
    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 加载圆形图片
     */
    fun setRoundPicture(context: Context, imageView: ImageView, @DrawableRes res: Int) {
        // Both arguments must be non-null here.
        Glide.with(context).load(res).apply(RequestOptions.circleCropTransform()).into(imageView)
    }
}
