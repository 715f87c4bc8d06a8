package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ticker line of the app screens; the same view as the library's
 * {@link com.bralevo.lib.view.MyText} (setText, init(WindowManager), startScroll).
 */
public class MyText extends com.bralevo.lib.view.MyText {

    /**
     * All constructors only pass on to the library view, so this view inflates and behaves the
     * same in layouts.
     */
    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
