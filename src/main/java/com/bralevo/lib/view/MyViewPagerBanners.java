package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one picture per URL, a row of dots for the current page, and an automatic turn
 * to the next picture every few seconds while the cycle runs ({@link #startImageCycle()} /
 * {@link #pushImageCycle()}). A tap on a picture is reported with its index.
 */
public class MyViewPagerBanners extends FrameLayout {

    public interface PagerBannersListener {
        void onImageClick(int position, View imageView);
    }

    private static final long TURN_MS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final List<ImageView> imageViews = new ArrayList<>();
    private PagerBannersListener listener;
    private boolean cycling;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            postDelayed(this, TURN_MS);
        }
    };

    public MyViewPagerBanners(Context context) {
        this(context, null);
    }

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dotsLayout, dotsParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Replaces the pictures with those at the given URLs and starts the cycle. */
    public void setImageResources(List<String> imageUrls, PagerBannersListener listener) {
        this.listener = listener;
        imageViews.clear();
        dotsLayout.removeAllViews();
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                final int position = i;
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyViewPagerBanners.this.listener != null) {
                            MyViewPagerBanners.this.listener.onImageClick(position, v);
                        }
                    }
                });
                Glide.with(getContext()).load(imageUrls.get(i)).into(imageView);
                imageViews.add(imageView);

                View dot = new View(getContext());
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(7), dp(7));
                dotParams.leftMargin = dp(3);
                dotParams.rightMargin = dp(3);
                dotsLayout.addView(dot, dotParams);
            }
        }
        viewPager.setAdapter(new BannerAdapter());
        selectDot(0);
        startImageCycle();
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dotsLayout.getChildAt(i).setBackground(shape);
        }
    }

    /** Starts (or restarts) turning the pictures. */
    public void startImageCycle() {
        removeCallbacks(turner);
        cycling = true;
        postDelayed(turner, TURN_MS);
    }

    /** Pauses the turning, e.g. while the screen is not visible. */
    public void pushImageCycle() {
        cycling = false;
        removeCallbacks(turner);
    }

    /** A finger on the pictures holds the cycle; it goes on when the finger lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (cycling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turner);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turner);
                postDelayed(turner, TURN_MS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            startImageCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turner);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
