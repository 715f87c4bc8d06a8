package com.brivotra.bean;

import com.imagepicker.ImageShowPickerBean;

/**
 * A feedback picture: the URL the upload returned.
 */
public class ImagePickerBean extends ImageShowPickerBean {

    private final String url;

    public ImagePickerBean(String url) {
        this.url = url;
    }

    @Override
    public String getImageShowPickerUrl() {
        // The picker displays this URL; it is fixed at construction.
        return url;
    }
}
