package com.bralevo.activity;

/**
 * Base of the app's screens: the title bar, progress and alert dialog helpers of
 * {@link com.bralevo.lib.BaseActivity}, plus a lookup in the activity's own layout.
 */
public class BaseActivity extends com.bralevo.lib.BaseActivity {

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    protected <V> V findView(int viewId) {
        // Delegates to the library's two-argument findView, with this activity as the root.
        return findView(this, viewId);
    }
}
