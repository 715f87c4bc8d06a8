package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Ticker line: after {@link #init(WindowManager)} and {@link #startScroll()} the text runs from
 * the right edge to the left, over and over, in one line.
 */
public class MyText extends TextView {

    /** Pixels moved per frame. */
    private static final float STEP = 2f;
    private static final long FRAME_MS = 16;

    private float viewWidth;
    private float textLength;
    private float offset;
    private boolean isStarting;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            offset -= STEP;
            if (offset < -textLength) {
                offset = viewWidth;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the current text and takes the run width from the view, or from the screen when
     * the view is not laid out yet. Call after setText.
     */
    public void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        viewWidth = getWidth() > 0 ? getWidth() : metrics.widthPixels;
        textLength = getPaint().measureText(getText().toString());
        offset = viewWidth;
    }

    public void startScroll() {
        removeCallbacks(scroller);
        isStarting = true;
        post(scroller);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            viewWidth = w;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStarting) {
            post(scroller);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStarting) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText(getText().toString(), offset, y, paint);
    }
}
