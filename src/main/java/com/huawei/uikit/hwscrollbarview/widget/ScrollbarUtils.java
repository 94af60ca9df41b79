/*
 * Binds an HwScrollbarView to an AbsListView and scrolls the list to follow the scrollbar.
 * bindScrollbarImpl registers the list with the bind implementation, then installs a
 * ListViewScrollFractionListener, which feeds fast-scroll requests back into scrollByFraction.
 * scrollByFraction pins the list to the top at fraction 0 and to the last item at fraction 1.
 * Short moves are scrolled by pixels, and long ones are estimated in item positions by
 * scrollToOffset.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import common.scroll.host.ScrollbarHost;

public class ScrollbarUtils {

    /**
     * From Lollipop on, AbsListView accepts a pixel offset. Earlier, only ListView does, and other
     * lists just select the item without the offset.
     */
    private static void setSelectionWithOffset(AbsListView absListView, int selection, int offset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            absListView.setSelectionFromTop(selection, offset);
        } else {
            if (absListView instanceof ListView) {
                ((ListView)absListView).setSelectionFromTop(selection, offset);
            } else {
                absListView.setSelection(selection);
            }
        }
    }

    static void scrollByFraction(AbsListView absListView,
                                 int initial, int delta, float fraction) {
        // The comparison is exact, so only a fraction of exactly 0 jumps to item 0. Nearby values
        // take the delta-based paths.
        if (Float.compare(fraction, 0.0f) == 0) {
            absListView.setSelection(0);
            return;
        }
        if (Float.compare(fraction, 1.0f) == 0) {
            Adapter adapter = absListView.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                View lastView = absListView.getChildAt(absListView.getChildCount() - 1);
                if (lastView == null) {
                    return;
                }
                // This is the space left above the last child when its bottom meets the padded
                // content bottom. For example, 1000 px of content and a 300 px child give 700, and
                // the item is simply selected. A child taller than the area gives a negative
                // offset that puts its top above the list.
                int bottom = absListView.getHeight() - absListView.getPaddingTop() - absListView
                        .getPaddingBottom() - lastView.getHeight();
                int lastIndex = adapter.getCount() - 1;
                if (bottom >= 0) {
                    absListView.setSelection(lastIndex);
                } else {
                    setSelectionWithOffset(absListView, lastIndex, bottom);
                }
                return;
            }
        }
        // A move shorter than the root view's measured height is applied directly with
        // scrollListBy. A longer move in either direction goes to item estimation, since the
        // comparison uses the absolute value.
        int height = getViewportHeight(absListView);
        if (Math.abs(delta) < height) {
            absListView.scrollListBy(delta);
            return;
        }
        scrollToOffset(absListView, initial, delta, fraction);
    }

    /**
     * Binds with initial set to true. Returns false without changes if either argument is null or
     * the scrollbar already has a scrollable view.
     */
    public static boolean bindScrollbar(AbsListView absListView, HwScrollbarView scrollbar) {
        return bindScrollbarImpl(absListView, scrollbar, true);
    }

    private static void attachToScrollbarHost(View target, HwScrollbarView hwScrollbarView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && target instanceof ScrollbarHost) {
            ((ScrollbarHost)target).attachScrollbar(hwScrollbarView, 1);
        }
    }

    private static boolean isScrollbarAttachable(View target, HwScrollbarView scrollbar) {
        return target != null && scrollbar != null && scrollbar.getScrollableView() == null;
    }

    private static int getViewportHeight(View target) {
        if (target == null) {
            return 0;
        }
        int result = target.getMeasuredHeight();
        View root = target.getRootView();
        if (root != null) {
            result = root.getMeasuredHeight();
        }
        return result;
    }

    private static void scrollToOffset(AbsListView absListView, int initial, int delta, float fraction) {
        int firstVisibleItem = absListView.getFirstVisiblePosition();
        int lastVisibleItem = absListView.getLastVisiblePosition();
        int availableHeight = absListView.getHeight() - absListView.getPaddingTop() - absListView
                .getPaddingBottom();
        // At least two visible positions are needed, or the height estimate would divide by zero
        // or by a negative count.
        if (lastVisibleItem <= firstVisibleItem) {
            return;
        }
        // Estimate an item height from the currently visible items
        int viewHeight = availableHeight / (lastVisibleItem - firstVisibleItem);
        if (viewHeight <= 0) {
            return;
        }
        // With 250 px items, a delta of 1100 moves 4 items ahead, with the new first item 100 px
        // above the top. A negative delta gives a negative count and an offset below the top.
        int firstVisibleItemViewCount = delta / viewHeight;
        int selectionOffset = -(delta % viewHeight);
        int selection = firstVisibleItem + firstVisibleItemViewCount;
        // A target before the first item clamps to item 0 with no offset. One past the end clamps
        // to the last adapter index but keeps its offset. Without an adapter, only the lower bound
        // applies.
        if (selection <= 0) {
            selection = 0;
            selectionOffset = 0;
        } else {
            ListAdapter adapter = absListView.getAdapter();
            if (adapter != null) {
                int lastItemIndex = adapter.getCount() - 1;
                if (selection > lastItemIndex) {
                    selection = lastItemIndex;
                }
            }
        }
        setSelectionWithOffset(absListView, selection, selectionOffset);
    }

    /**
     * The bind implementation runs first and receives the initial flag unchanged. The listener,
     * the proxy and the host attachment are added after it.
     */
    public static boolean bindScrollbarImpl(AbsListView absListView, HwScrollbarView scrollbar,
                                     boolean initial) {
        if (!isScrollbarAttachable(absListView, scrollbar)) {
            return false;
        }
        HwScrollbarView.getHwScrollBindImpl().
                bindScrollableView(absListView, scrollbar, initial);
        scrollbar.setOnFastScrollListener(new ListViewScrollFractionListener(absListView));
        scrollbar.setHwOverScrollProxy(new ListViewOverScrollProxy(absListView));
        attachToScrollbarHost(absListView, scrollbar);
        return true;
    }
}
