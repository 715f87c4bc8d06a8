// Stand-in for lib_zxing's ZXingLibrary (com.uuzuche.lib_zxing, not served): called once at start-up,
// it takes the screen's display metrics, which the CaptureActivity stand-in sizes its screen by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {

    static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
