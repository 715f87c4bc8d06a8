/*
 * Holds one inflated list row and caches lookups of its child views for adapter getView code.
 * get() inflates the layout only when no recycled view is given and stores the holder as the row's
 * tag, so a recycled row hands back its existing holder with the position updated. Every setter
 * goes through getView, which fills a SparseArray cache by view id, and returns the holder so
 * calls can be chained. Images are loaded through one of several loaders depending on the overload
 * chosen.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bralevo.lib.util.ImageLoader;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ViewHolder {
    /**
     * Child views by id, filled lazily by getView and kept for the life of the row.
     */
    private final SparseArray<View> mViews;
    /**
     * Row position last bound through get(); nothing else in the holder changes it.
     */
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() recovers this holder when the row is recycled; overwriting the root
        // view's tag breaks that lookup.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // A recycled view's holder takes the position it is now bound to.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes the tag was set by this class: a view with a replaced tag throws
        // ClassCastException, and an untagged one gives null and fails on the next line.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public ViewHolder setNetImage(Context mContext, int viewId,
                                  @NonNull String url) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            try {
                // Uses the xUtils image loader with default options; any exception is printed and
                // the row is left as it was.
                x.image().bind((ImageView) view, url, ImageOptions.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view instanceof ImageButton) {
            ImageLoader.getSingle().loadImg(url, (ImageButton) view);
        }
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     */
    public <T extends View> T getView(int viewId) {
        // A miss happens on the first access to an id; later calls for the same id skip
        // findViewById.
        View view = mViews.get(viewId);
        if (view == null) {
            // Null if the id is not in this layout.
            view = mConvertView.findViewById(viewId);
            // A null stored here reads back as a miss, so an absent id is searched again on every
            // call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 为TextView设置字符串
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, String text, Typeface typeface) {
        TextView view = getView(viewId);
        view.setText(text);
        view.setTypeface(typeface);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public String getText(int viewId) {
        TextView view = getView(viewId);
        return view.getText().toString();
    }

    public ViewHolder setTextMinWidth(int viewId, int px) {
        TextView view = getView(viewId);
        view.setMinWidth(px);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean isChecked) {
        View view = getView(viewId);
        // Only CheckBox and RadioButton are handled; other view types and absent ids are silently
        // ignored.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(isChecked);
        } else if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(isChecked);
        }
        return this;
    }

    public boolean getCheck(int viewId) {
        View view = getView(viewId);
        if (view instanceof CheckBox) {
            return ((CheckBox) view).isChecked();
        } else if (view instanceof RadioButton) {
            return ((RadioButton) view).isChecked();
        }
        // Default for any other view type and for a missing id, since instanceof is false for
        // null.
        return false;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public ViewHolder hideView(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public ViewHolder showView(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setAnim(int viewId, Animation animation) {
        getView(viewId).startAnimation(animation);
        return this;
    }

    public ViewHolder stopAnim(int viewId, Animation animation) {
        getView(viewId).clearAnimation();
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden means GONE, so the view also gives up its layout space rather than leaving a
        // blank gap.
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置文字
     */
    public ViewHolder setText(int viewId, String text, int color) {
        TextView view = getView(viewId);
        view.setText(text);
        view.setTextColor(color);
        return this;
    }

    /**
     * 为ImageView设置图片
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        // A zero id or zero drawable returns early, so a recycled row keeps the image it showed
        // before.
        if (viewId != 0 && drawableId != 0) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(drawableId);
            } else if (view instanceof ImageButton) {
                ImageButton imageView = (ImageButton) view;
                imageView.setImageResource(drawableId);
            }
        }

        return this;
    }

    public ViewHolder setImageResource(int viewId, String drawableId) {
        if (viewId != 0 && drawableId != null) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // Universal Image Loader's singleton must have been initialised with a
                // configuration before displayImage is called.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(drawableId, imageView);
            } else if (view instanceof ImageButton) {
                ImageButton imageView = (ImageButton) view;
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(drawableId, imageView);
            }
        }

        return this;
    }

    public ViewHolder setImageResource(Context context, int viewId, String drawableId) {
        if (viewId != 0 && drawableId != null) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;

                // Glide ties the request to the lifecycle of the given context.
                Glide.with(context)
                        .load(drawableId)
                        .into(imageView);
            } else if (view instanceof ImageButton) {
                ImageButton imageView = (ImageButton) view;
                Glide.with(context)
                        .load(drawableId)
                        .into(imageView);
            }
        }

        return this;
    }


    public ViewHolder setViewHeight(int viewId, int height) {
        // Height 0 is skipped, so a row cannot be collapsed this way, while negative layout
        // constants such as MATCH_PARENT (-1) pass through.
        if (viewId != 0 && height != 0) {
            View view = getView(viewId);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = height;
            view.setLayoutParams(lp);
        }
        return this;
    }

    public ViewHolder setViewAlpha(int viewId, int alpha) {
        if (viewId != 0) {
            View view = getView(viewId);
            // Alpha applies to the background drawable and ranges from 0 (transparent) to 255
            // (opaque).
            view.getBackground().setAlpha(alpha);
        }
        return this;
    }

    public ViewHolder setImageResource(int viewId, String drawableId, ImageOptions options) {
        if (viewId != 0 && drawableId != null) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                x.image().bind(imageView,drawableId,options);

            } else if (view instanceof ImageButton) {
                ImageButton imageView = (ImageButton) view;
                x.image().bind(imageView,drawableId,options);
            }
        }

        return this;
    }

    public ViewHolder setBackgroundBg(int viewId, int bg) {
        if (viewId != 0 && bg != 0) {
            View view = getView(viewId);
            // Unlike most setters here, an id absent from the row is ignored rather than failing.
            if (view == null) {
                return this;
            }
            view.setBackgroundResource(bg);
        }

        return this;
    }

    public ViewHolder setOnClicked(int viewId, boolean isClick) {
        if (viewId != 0) {
            View v = getView(viewId);
            if (v == null) {
                return this;
            }
            v.setClickable(isClick);
        }
        return this;
    }

    /**
     * 为ImageView设置图片
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * 为某个控件设置点击事件
     */
    public ViewHolder setViewOnclick(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setViewOnCheckChangeListener(int viewId, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        View view = getView(viewId);
        if (view instanceof RadioButton) {
            ((RadioButton) view)
                    .setOnCheckedChangeListener(onCheckedChangeListener);
        } else if (view instanceof CheckBox) {
            ((CheckBox) view)
                    .setOnCheckedChangeListener(onCheckedChangeListener);
        }
        return this;
    }

    /**
     * Same name as the click overload; the listener type decides that long clicks are handled.
     */
    public ViewHolder setViewOnclick(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * The position passed to the latest get() call for this row, which changes as the row is
     * recycled.
     */
    public int getPosition() {
        return mPosition;
    }
}
