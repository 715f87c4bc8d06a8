package com.imagepicker;

/**
 * One picture of an {@link ImageShowPickerView}.
 */
public abstract class ImageShowPickerBean {

    /** The URL or path the picture is loaded from. */
    public abstract String getImageShowPickerUrl();
}
