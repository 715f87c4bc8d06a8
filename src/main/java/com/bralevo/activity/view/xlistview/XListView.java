package com.bralevo.activity.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;

/**
 * ListView with a pull-down refresh header and a load-more footer.
 * <p>
 * The header row is always the list's first row (so adapter rows start at position 1); it is
 * zero high until pulled. Pulling it past its full height and letting go calls
 * {@link IXListViewListener#onRefresh()}. The footer shows only after
 * {@link #setPullLoadEnable(boolean) setPullLoadEnable(true)}; tapping it, or scrolling to the end
 * of the list, calls {@link IXListViewListener#onLoadMore()}. {@link #onLoadComplete()} ends both.
 * {@link #getAdapter()} answers the caller's own adapter, not the header/footer wrapper.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Pulls move the header by this fraction of the finger's travel. */
    private static final float OFFSET_RATIO = 1.8f;

    private IXListViewListener listener;

    private LinearLayout headerView;
    private TextView headerText;
    private int headerFullHeight;

    private LinearLayout footerView;
    private TextView footerText;

    private boolean enablePullRefresh = true;
    private boolean enablePullLoad;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no touch is under way. An event stream that missed ACTION_DOWN then starts from its
     * first event's position.
     */
    private float lastY = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 60 dp in pixels, e.g. 180 px at density 3. The footer is 3/4 of it, e.g. 135 px.
        headerFullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());

        headerView = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText(R.string.views_xlistview_header_normal);
        headerView.addView(headerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added in the constructor, before any setAdapter, so the header always becomes the first
        // row. false keeps it from being selected.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText(R.string.views_xlistview_footer_normal);
        // The footer row is always in the list; with its text hidden it stays empty until
        // setPullLoadEnable(true).
        footerText.setVisibility(GONE);
        footerView.addView(footerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headerFullHeight * 3 / 4));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);

        // The list listens to its own scrolling to track scroll state and reach the end. A
        // caller's setOnScrollListener would replace this.
        super.setOnScrollListener(this);
    }

    /**
     * The adapter given to {@link #setAdapter}, without the header and footer rows the list wraps
     * around it; list positions are one more than its positions because of the header.
     */
    @Override
    public ListAdapter getAdapter() {
        ListAdapter adapter = super.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Disabling drops a running load-more, so enabling again can start a new one.
        if (!enable) {
            loading = false;
        }
        // Resets text that may still read "loading".
        footerText.setText(R.string.views_xlistview_footer_normal);
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Ends a running refresh and a running load-more. */
    public void onLoadComplete() {
        refreshing = false;
        // Clears both flags whichever one ran, and collapses the header.
        loading = false;
        headerText.setText(R.string.views_xlistview_header_normal);
        setHeaderHeight(0);
        footerText.setText(R.string.views_xlistview_footer_normal);
    }

    private void startLoadMore() {
        // One request at a time: no load-more while a load or a refresh is running, or while
        // disabled.
        if (!enablePullLoad || loading || refreshing) {
            return;
        }
        loading = true;
        footerText.setText(R.string.views_xlistview_footer_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // Heights never go below 0, so pushing up past the top stops at a collapsed header.
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulls count only while the first row shows, and only when the header is already
                // open or the finger moves down; otherwise the list scrolls normally.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Finger travel is divided by OFFSET_RATIO: a 90 px move grows the header by
                    // 50 px, and an upward move shrinks it.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
                    headerText.setText(getHeaderHeight() >= headerFullHeight
                            ? R.string.views_xlistview_header_ready
                            : R.string.views_xlistview_header_normal);
                    // Keeps the header at the top while it grows. Returning true stops the same
                    // move from also scrolling the list.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && getHeaderHeight() > 0) {
                    // Released at full height or more, the header snaps to exactly full height and
                    // shows loading until onLoadComplete. Shorter pulls collapse with no refresh.
                    if (getHeaderHeight() >= headerFullHeight) {
                        refreshing = true;
                        headerText.setText(R.string.views_xlistview_header_loading);
                        setHeaderHeight(headerFullHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /** Scrolling by hand to the last row starts loading the next page. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads only while the user scrolls, with the last row in view, and when there are real
        // rows. With one header, one footer and no data, the total is 2, which does not count.
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }
}
