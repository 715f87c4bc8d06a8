package com.imagepicker;

import java.util.List;

/**
 * Taps on an {@link ImageShowPickerView}. remainNum is how many more pictures may be added.
 */
public interface ImageShowPickerListener {

    /** The "add" cell was tapped. */
    void addOnClickListener(int remainNum);

    /** A picture was tapped. */
    void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum);

    /** A picture was removed with its delete mark. */
    void delOnClickListener(int position, int remainNum);
}
