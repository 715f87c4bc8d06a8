package com.bralevo.data.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Scratch card: the text lies under a solid cover that the finger wipes away.
 * {@link #initScratchCard(int, int, float)} lays a fresh cover over the text.
 */
public class ScratchTextView extends TextView {

    private boolean isInit;
    private int coverColor;
    private float touchTolerance;
    private Bitmap coverBitmap;
    private Canvas coverCanvas;
    private final Paint scratchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX;
    private float lastY;

    public ScratchTextView(Context context) {
        super(context);
    }

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Covers the text again.
     *
     * @param bgColor          colour of the cover
     * @param paintStrokeWidth width of the wiped trace, in pixels
     * @param touchTolerance   finger moves shorter than this (pixels) are not traced
     */
    public void initScratchCard(int bgColor, int paintStrokeWidth, float touchTolerance) {
        this.coverColor = bgColor;
        this.touchTolerance = touchTolerance;
        scratchPaint.setStyle(Paint.Style.STROKE);
        scratchPaint.setStrokeCap(Paint.Cap.ROUND);
        scratchPaint.setStrokeJoin(Paint.Join.ROUND);
        scratchPaint.setStrokeWidth(paintStrokeWidth);
        // CLEAR erases cover pixels along the path, letting the text beneath show through.
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        isInit = true;
        // Dropping the bitmap makes the next onDraw build a fresh, unscratched cover in the new
        // colour.
        coverBitmap = null;
        path.reset();
        invalidate();
    }

    private void ensureCover() {
        // Built lazily: before layout the size is 0, and createBitmap throws on a zero width or
        // height.
        if (coverBitmap == null && getWidth() > 0 && getHeight() > 0) {
            coverBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(coverBitmap);
            coverCanvas.drawColor(coverColor);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The next onDraw rebuilds the cover at w x h; earlier scratches are lost except the
        // current stroke.
        coverBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so the cover lands on top of it.
        super.onDraw(canvas);
        if (isInit) {
            ensureCover();
            if (coverBitmap != null) {
                // Only the current stroke is redrawn each frame; earlier strokes stay erased in
                // the bitmap itself.
                coverCanvas.drawPath(path, scratchPaint);
                canvas.drawBitmap(coverBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before initScratchCard the view behaves as a plain TextView.
        if (!isInit) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch starts a new path; earlier strokes are already burnt into
                // coverBitmap.
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // With tolerance 4, a move from x 10 to 13 is skipped but 10 to 14 is traced;
                // lastX stays put on skips, so small moves add up.
                if (Math.abs(x - lastX) >= touchTolerance || Math.abs(y - lastY) >= touchTolerance) {
                    // Curves to the midpoint with the last point as control: last (0,0), now
                    // (10,4) ends at (5,2).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                // UP, CANCEL and any other action extend the path straight to the event point.
                path.lineTo(x, y);
                break;
        }
        invalidate();
        // Consumes the whole gesture so MOVE and UP keep arriving.
        return true;
    }
}
