package com.bralevo.activity.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z index bar at the side of a contact list. Touching or sliding over a letter reports it to
 * the {@link OnTouchingLetterChangedListener} and shows it large in the TextView given to
 * {@link #setTextView(TextView)} while the finger stays down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /** Background while a finger is on the bar. */
    private static final int TOUCH_BACKGROUND = 0x40000000;

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView textDialog;
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        if (getBackground() == null) {
            setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 27 entries gets an equal slice of the height, e.g. 540 px gives 20 px per
        // letter.
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.WHITE : Color.GRAY);
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // ascent is negative, so this centres the text vertically within its slice rather than
            // sitting it on the slice's bottom edge.
            float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // This is the same slicing in reverse: y = 250 in 540 px gives 250 / 540 * 27 = 12.5, so
        // index 12, "M". The cast truncates toward zero, so a touch slightly above the top still
        // gives 0.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        // Release or cancel always clears the highlight and the large letter, wherever the finger
        // is.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackground(new ColorDrawable(Color.TRANSPARENT));
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        setBackground(new ColorDrawable(TOUCH_BACKGROUND));
        // The listener fires only when the touch moves into a different slice. Indices outside the
        // 27 entries, from a finger past either end, are ignored.
        if (c != choose && c >= 0 && c < LETTERS.length) {
            choose = c;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Every event is consumed, so the bar keeps receiving the move events of the whole
        // gesture.
        return true;
    }
}
