// Stand-in for the wenldbanner library's AutoTurnViewPager (com.wenldbanner, not served), written from
// CallRecordFragment: a ViewPager whose pages come from a helper.Holder and which, once turning is on,
// moves to the next page by itself every scrollDuration milliseconds (after the last page it goes back
// to the first). Turning pauses while the user touches it and while it is off screen.
package com.wenldbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wenldbanner.helper.Holder;
import com.wenldbanner.helper.ViewHolder;

import java.util.ArrayDeque;
import java.util.List;

public class AutoTurnViewPager extends ViewPager {

    private Holder<?> pages;
    private boolean canTurn;
    private int scrollDuration;
    private boolean touching;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (getCurrentItem() + 1) % adapter.getCount();
                setCurrentItem(next, next != 0);
            }
            scheduleTurn();
        }
    };

    public AutoTurnViewPager(Context context) {
        super(context);
    }

    public AutoTurnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> AutoTurnViewPager setPages(Holder<T> holder) {
        pages = holder;
        return this;
    }

    public AutoTurnViewPager setCanTurn(boolean canTurn) {
        this.canTurn = canTurn;
        scheduleTurn();
        return this;
    }

    /** The time in milliseconds each page is shown before the pager turns to the next one. */
    public AutoTurnViewPager setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        scheduleTurn();
        return this;
    }

    public void setPageTransformer(PageTransformer transformer) {
        setPageTransformer(true, transformer);
    }

    /** Shows one page per item, made by the Holder given to setPages. */
    public <T> void setData(final List<T> data) {
        @SuppressWarnings("unchecked")
        final Holder<T> holder = (Holder<T>) pages;
        setAdapter(new PagerAdapter() {
            // Pages taken off screen, kept by view type for reuse.
            private final SparseArray<ArrayDeque<ViewHolder>> spare = new SparseArray<>();

            @Override
            public int getCount() {
                return data.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                int viewType = holder.getViewType(position);
                ArrayDeque<ViewHolder> kept = spare.get(viewType);
                ViewHolder viewHolder = kept == null || kept.isEmpty()
                        ? holder.createView(getContext(), container, viewType, position) : kept.poll();
                holder.UpdateUI(getContext(), viewHolder, position, data.get(position));
                container.addView(viewHolder.getConvertView());
                return viewHolder;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                ViewHolder viewHolder = (ViewHolder) object;
                container.removeView(viewHolder.getConvertView());
                ArrayDeque<ViewHolder> kept = spare.get(viewHolder.getViewType());
                if (kept == null) {
                    kept = new ArrayDeque<>();
                    spare.put(viewHolder.getViewType(), kept);
                }
                kept.add(viewHolder);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == ((ViewHolder) object).getConvertView();
            }
        });
        scheduleTurn();
    }

    private void scheduleTurn() {
        removeCallbacks(turn);
        if (canTurn && scrollDuration > 0 && !touching && isAttachedToWindow()
                && getWindowVisibility() == VISIBLE) {
            postDelayed(turn, scrollDuration);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            scheduleTurn();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scheduleTurn();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        scheduleTurn();
    }
}
