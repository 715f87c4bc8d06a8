package com.bralevo.lib.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralevo.lib.R;

/**
 * Pull-to-refresh and pull-to-load container around one content view (its first child).
 * <p>
 * Pulling down while the content is at its top shows a header; letting go past the header's
 * height calls {@link XRefreshViewListener#onRefresh()}. Pulling up while the content is at its
 * bottom shows a footer; letting go past it calls {@link XRefreshViewListener#onLoadMore(boolean)}.
 * {@link #completeRefresh()} ends either one and moves the content back.
 */
public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        /** @param isSilence true when the load started without the user pulling */
        void onLoadMore(boolean isSilence);

        /** @param direction the offset of the content when the finger left, down positive */
        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** The content moves by this fraction of the finger's travel. */
    private static final float DRAG_RATE = 0.5f;

    private XRefreshViewListener listener;
    private View contentView;
    private TextView headerView;
    private TextView footerView;
    private final int headerHeight;
    private final int touchSlop;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoRefresh;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    private boolean dragging;
    private int offset;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        headerView = newEdgeView(Gravity.TOP, R.string.views_xlistview_header_normal);
        footerView = newEdgeView(Gravity.BOTTOM, R.string.views_xlistview_footer_normal);
        moveTo(0);
    }

    private TextView newEdgeView(int gravity, int textRes) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(textRes);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, gravity));
        return view;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** With true, a refresh starts by itself once the view is attached. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        if (autoRefresh && isAttachedToWindow()) {
            postAutoRefresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            postAutoRefresh();
        }
    }

    private void postAutoRefresh() {
        autoRefresh = false;
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    /** Shows the header and calls onRefresh, unless a refresh or load is already running. */
    public void startRefresh() {
        if (!pullRefreshEnable || refreshing || loading) {
            return;
        }
        refreshing = true;
        headerView.setText(R.string.views_xlistview_header_loading);
        moveTo(headerHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore(boolean isSilence) {
        loading = true;
        footerView.setText(R.string.views_xlistview_footer_loading);
        moveTo(-headerHeight);
        if (listener != null) {
            listener.onLoadMore(isSilence);
        }
    }

    /** Ends a running refresh or load-more. */
    public void completeRefresh() {
        refreshing = false;
        loading = false;
        headerView.setText(R.string.views_xlistview_header_normal);
        footerView.setText(R.string.views_xlistview_footer_normal);
        moveTo(0);
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        if (contentView == null) {
            return;
        }
        contentView.setTranslationY(offset);
        headerView.setTranslationY(offset - headerHeight);
        footerView.setTranslationY(offset + headerHeight);
    }

    private boolean canPullDown() {
        return pullRefreshEnable && !refreshing && !loading && contentView != null
                && !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return pullLoadEnable && !refreshing && !loading && contentView != null
                && !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (pulled > 0 && canPullDown()) {
                    moveTo(pulled);
                    headerView.setText(pulled >= headerHeight ? R.string.views_xlistview_header_ready
                            : R.string.views_xlistview_header_normal);
                    if (listener != null) {
                        listener.onHeaderMove((double) pulled / headerHeight, pulled);
                    }
                } else if (pulled < 0 && canPullUp()) {
                    moveTo(pulled);
                    footerView.setText(-pulled >= headerHeight ? R.string.views_xrefresh_footer_ready
                            : R.string.views_xlistview_footer_normal);
                } else {
                    moveTo(0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    listener.onRelease(offset);
                }
                if (offset >= headerHeight) {
                    startRefresh();
                } else if (offset <= -headerHeight) {
                    startLoadMore(false);
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
