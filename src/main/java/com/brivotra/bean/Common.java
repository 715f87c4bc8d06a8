package com.brivotra.bean;

import com.bralevo.R;

/**
 * Settings shared by the screens.
 */
public class Common {
    /**
     * Banner indicator dots: the drawable of an unselected page, then of the selected one.
     */
    public static int[] indicatorGrouop = {R.drawable.utils_indicator_normal, R.drawable.utils_indicator_selected};
}
