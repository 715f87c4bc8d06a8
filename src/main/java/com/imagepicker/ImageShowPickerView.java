package com.imagepicker;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.brivotra.bean.ImagePickerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture picker grid: the chosen pictures, each with a delete mark, followed by an "add" cell
 * while fewer than the maximum are chosen. Taps go to the {@link ImageShowPickerListener}; the
 * app adds the pictures it obtained with {@link #addData(List)}.
 */
public class ImageShowPickerView extends GridLayout {

    /**
     * Cells fill rows of four from left to right, and the add cell follows the last picture.
     */
    private static final int COLUMNS = 4;

    private final List<ImageShowPickerBean> pictures = new ArrayList<>();
    private ImageLoader imageLoader;
    private ImageShowPickerListener pickerListener;
    /**
     * A change takes effect at the next show(). Pictures already above the new maximum are kept.
     */
    private int maxNum = 9;
    private final int cellSize;
    private final int cellMargin;

    public ImageShowPickerView(Context context) {
        this(context, null);
    }

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
        // Every cell is this square size, and the delete mark is a quarter of it.
        cellSize = getResources().getDimensionPixelSize(R.dimen.views_picker_cell);
        cellMargin = getResources().getDimensionPixelSize(R.dimen.views_picker_cell_margin);
    }

    public void setImageLoaderInterface(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Replaces the pictures (the list is copied). */
    public <T extends ImageShowPickerBean> void setNewData(List<T> list) {
        // Cells are not rebuilt here; call show() to display the new list.
        pictures.clear();
        pictures.addAll(list);
    }

    /** With true, cells fade in and out as pictures are added and removed. */
    public void setShowAnim(boolean showAnim) {
        // A null transition turns the animation off.
        setLayoutTransition(showAnim ? new LayoutTransition() : null);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setPickerListener(ImageShowPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    /** Adds pictures, up to the maximum, and shows them. */
    public <T extends ImageShowPickerBean> void addData(List<T> list) {
        for (T bean : list) {
            // Pictures past the maximum are dropped, and the first ones are kept in list order.
            if (pictures.size() < maxNum) {
                pictures.add(bean);
            }
        }
        show();
    }

    /**
     * The chosen pictures, in order. They are the app's {@link ImagePickerBean}s: a getter with a
     * type parameter would not be visible to Kotlin as the property {@code dataList}.
     */
    @SuppressWarnings("unchecked")
    public List<ImagePickerBean> getDataList() {
        // This returns a copy, so callers cannot change the view's own list.
        return (List<ImagePickerBean>) (List<?>) new ArrayList<>(pictures);
    }

    /** Builds the cells for the current pictures. */
    public void show() {
        // Every cell is rebuilt, so the positions captured by the click handlers match the list
        // indices again.
        removeAllViews();
        for (int i = 0; i < pictures.size(); i++) {
            addView(pictureCell(i), cellParams());
        }
        // When the list is full, the add cell is left out.
        if (pictures.size() < maxNum) {
            ImageView addView = new ImageView(getContext());
            addView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Without a loader, the cells stay blank.
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), R.drawable.views_picker_add, addView);
            }
            addView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerListener != null) {
                        pickerListener.addOnClickListener(maxNum - pictures.size());
                    }
                }
            });
            addView(addView, cellParams());
        }
    }

    private LayoutParams cellParams() {
        LayoutParams params = new LayoutParams();
        params.width = cellSize;
        params.height = cellSize;
        params.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);
        return params;
    }

    private View pictureCell(final int position) {
        FrameLayout cell = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), pictures.get(position).getImageShowPickerUrl(), imageView);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerListener != null) {
                    // The listener gets a copy of the list, and remainNum is computed at tap time.
                    pickerListener.picOnClickListener(new ArrayList<>(pictures), position,
                            maxNum - pictures.size());
                }
            }
        });
        cell.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0x99000000);
        delete.setBackground(round);
        // For a 120 px cell, the mark is 30 px.
        int markSize = cellSize / 4;
        cell.addView(delete, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture is removed before show(), so the rebuilt grid and the reported
                // remainNum already leave it out.
                pictures.remove(position);
                show();
                if (pickerListener != null) {
                    pickerListener.delOnClickListener(position, maxNum - pictures.size());
                }
            }
        });
        return cell;
    }
}
