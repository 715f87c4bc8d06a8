// Stand-in for the scrollable library's CanScrollVerticallyDelegate (ru.noties.scrollable, not served):
// tells ScrollableLayout whether the inner content can still scroll in a direction (-1 up, 1 down).
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
