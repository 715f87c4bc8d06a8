// Stand-in for the scrollable library's ScrollableLayout (ru.noties.scrollable, not served), written from
// BusinessHomePageActivity: a container whose content first scrolls up by at most maxScrollY (the header
// goes away), after which the inner list scrolls. Scrolling back, the inner list (asked through the
// CanScrollVerticallyDelegate) goes back to its top before the layout scrolls down again. A drag that
// starts on the draggable view always moves the layout. Children as tall as the layout are made
// maxScrollY taller, so the content still fills the layout when fully scrolled.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public class ScrollableLayout extends FrameLayout {

    private int maxScrollY;
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnScrollChangedListener onScrollChangedListener;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean downOnDraggable;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
        requestLayout();
    }

    public void setDraggableView(View view) {
        draggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight() + maxScrollY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(t, oldt, maxScrollY);
        }
    }

    /** Whether a drag of dy pixels (positive: finger moves down) should move this layout. */
    private boolean movesLayout(float dy) {
        if (dy < 0) {
            return getScrollY() < maxScrollY;
        }
        if (getScrollY() <= 0) {
            return false;
        }
        return downOnDraggable || canScrollVerticallyDelegate == null
                || !canScrollVerticallyDelegate.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                downOnDraggable = isOnDraggableView(ev);
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && movesLayout(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                downOnDraggable = isOnDraggableView(ev);
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy(0, (int) -dy);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScrollY);
                        postInvalidateOnAnimation();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private boolean isOnDraggableView(MotionEvent ev) {
        if (draggableView == null || !draggableView.isShown()) {
            return false;
        }
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationOnScreen(mine);
        draggableView.getLocationOnScreen(its);
        float x = mine[0] + ev.getX() - its[0];
        float y = mine[1] + ev.getY() - its[1];
        return x >= 0 && x < draggableView.getWidth() && y >= 0 && y < draggableView.getHeight();
    }
}
