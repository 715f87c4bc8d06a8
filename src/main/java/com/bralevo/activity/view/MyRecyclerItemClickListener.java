package com.bralevo.activity.view;

import android.view.View;

/**
 * Row click callback of RecyclerView adapters: the tapped row view and its adapter position.
 */
public interface MyRecyclerItemClickListener {
    /**
     * position is the adapter position of the tapped row when it was clicked.
     */
    void onItemClick(View view, int position);
}
