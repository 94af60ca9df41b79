package com.huawei.uikit.hwscrollbarview.widget;

/**
 * Tells the scrollbar how far its scrollable view is pulled past an edge.
 */
public interface OverScrollProxy {
    /**
     * Read only when canOverScroll is true. Negative pins the thumb to the top, positive to the
     * bottom.
     */
    int getOverScrollY();

    boolean canOverScroll();
}
