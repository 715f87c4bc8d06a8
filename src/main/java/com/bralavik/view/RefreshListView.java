package com.bralavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;

/**
 * ListView with a load-more footer (pull-to-refresh is left to the SwipeRefreshLayout around it).
 * Scrolling to the last row while more rows exist calls
 * {@link OnRefreshListener#moreLoadingListener()}; the caller answers with
 * {@link #onRefreshComplete(boolean)} telling whether still more rows exist.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void moreLoadingListener();
    }

    private OnRefreshListener onRefreshListener;
    private TextView footerView;
    /**
     * Starts true so the first scroll to the end can load before any onRefreshComplete call.
     */
    private boolean hasMore = true;
    /**
     * Blocks a second listener call while a page is in flight; only onRefreshComplete clears it,
     * so every moreLoadingListener call needs that answer.
     */
    private boolean loading;
    /**
     * Starts idle, so onScroll calls from layout, before the user touches the list, never start a
     * load.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(R.string.views_xlistview_footer_normal);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                        context.getResources().getDisplayMetrics())));
        // Not selectable, so taps on the footer do nothing. The footer also counts in
        // getFooterViewsCount below.
        addFooterView(footerView, null, false);
        // setOnScrollListener is not overridden, so a caller setting its own scroll listener
        // replaces this one and load-more stops.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Ends a running load.
     *
     * @param hasMore whether a further page may exist; without one the footer says so and
     *                scrolling to the end loads nothing
     */
    public void onRefreshComplete(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        footerView.setText(hasMore ? R.string.views_xlistview_footer_normal
                : R.string.views_refresh_list_no_more);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /** Scrolling by hand to the last row starts loading the next page. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last check keeps an empty list from loading: with no rows, only the footer, total 1
        // equals 0 headers + 1 footer.
        if (scrollState != SCROLL_STATE_IDLE && hasMore && !loading && onRefreshListener != null
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            loading = true;
            footerView.setText(R.string.views_xlistview_footer_loading);
            onRefreshListener.moreLoadingListener();
        }
    }
}
