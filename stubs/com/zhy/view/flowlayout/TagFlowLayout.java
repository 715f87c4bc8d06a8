// Stand-in for the flowlayout library's TagFlowLayout (com.zhy.view.flowlayout, not served): a FlowLayout
// whose children are the views a TagAdapter makes, one per tag, reporting taps on them.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
    }

    private <T> void addTag(TagAdapter<T> adapter, final int position) {
        final View tag = adapter.getView(this, position, adapter.getItem(position));
        // Taps only reach the listener; the library's TagFlowLayout also selects tapped tags.
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            }
        });
        addView(tag);
    }
}
