// Stand-in for the scrollable library's OnScrollChangedListener (ru.noties.scrollable, not served):
// told each time ScrollableLayout's scroll position changes, with the new and old y and the maximum.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
