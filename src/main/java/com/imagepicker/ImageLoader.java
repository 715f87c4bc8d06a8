package com.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * How {@link ImageShowPickerView} puts pictures into its cells: the app supplies an
 * implementation (e.g. with Glide) through {@link ImageShowPickerView#setImageLoaderInterface}.
 */
public abstract class ImageLoader {

    /** Shows the picture at a URL or file path. */
    public abstract void displayImage(Context context, String path, ImageView imageView);

    /** Shows a drawable resource (the "add" cell). */
    public abstract void displayImage(Context context, @DrawableRes Integer resId, ImageView imageView);
}
