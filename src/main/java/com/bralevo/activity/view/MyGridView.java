package com.bralevo.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its cells, so it can sit inside a ScrollView or a
 * list row without scrolling on its own. A touch on the blank area outside the cells can be
 * handed to an {@link OnTouchInvalidPositionListener}.
 */
public class MyGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * @param action the action of the touch ({@link MotionEvent#getActionMasked()})
         * @return true when the touch is consumed
         */
        boolean onTouchInvalidPosition(int action);
    }

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        onTouchInvalidPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can hold makes the grid measure every cell
        // and take their total height. The top two bits hold the mode, hence the shift by 2.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // INVALID_POSITION means the touch is on no cell, for example on the blank space after the
        // last one.
        if (onTouchInvalidPositionListener != null && isEnabled()
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            // The grid still gets the event, so its own touch state stays in step; only the return
            // value comes from the listener.
            super.onTouchEvent(event);
            return onTouchInvalidPositionListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }
}
