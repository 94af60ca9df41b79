/*
 * Checks binding a scrollbar view to a list through ScrollbarUtils. The bar follows the list's
 * scrolling, dragging its thumb scrolls the list, binding fails for null arguments and for a bar
 * already bound, and a list whose rows fit shows no thumb. setUp puts the 400-by-600 list and the
 * 40-pixel-wide bar in one frame. bindToRows binds first and gives the list its rows afterwards.
 * touch sends one event to the bar and idles the looper.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollbarUtilsTest {
    private Activity activity;
    private ListView list;
    private HwScrollbarView scrollbar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        scrollbar = new HwScrollbarView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 600));
        root.addView(scrollbar, new FrameLayout.LayoutParams(40, 600));
        activity.setContentView(root);
    }

    /**
     * Binds the bar as the history screen does, before the list's first layout with its rows.
     */
    private void bindToRows(int count) {
        // Binding happens before the adapter is set, so the bar has to pick up the content when
        // the rows arrive.
        assertTrue(ScrollbarUtils.bindScrollbar(list, scrollbar));
        String[] rows = new String[count];
        for (int i = 0; i < count; i++) {
            rows[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // Idling runs the list's first layout with its rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // An x of 20 is the middle of the 40-pixel-wide bar.
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        boolean handled = scrollbar.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void boundBarFollowsTheListAndDraggingItScrollsToTheLastRow() {
        bindToRows(100);
        assertSame(list, scrollbar.getScrollableView());
        assertTrue(scrollbar.contentScrollable);
        assertTrue(scrollbar.computeThumb());
        int top = scrollbar.thumbRect.top;

        // The invalidated flag is cleared first, so the check below shows that scrolling the list
        // makes the bar redraw.
        shadowOf(scrollbar).clearWasInvalidated();
        list.scrollListBy(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(scrollbar).wasInvalidated());
        assertTrue(scrollbar.computeThumb());
        // After the list scrolls 300 pixels down, the thumb sits lower than before.
        assertTrue(scrollbar.thumbRect.top > top);

        float thumbY = scrollbar.thumbRect.exactCenterY();
        // A touch at the thumb's center is handled, presses the bar, and makes it ask to intercept
        // touches.
        assertTrue(touch(MotionEvent.ACTION_DOWN, thumbY));
        assertTrue(scrollbar.isPressed());
        assertTrue(scrollbar.shouldInterceptTouch());
        // The drag goes 1000 pixels below the thumb, more than the bar's 600-pixel height, and
        // carries the list to its end. Row 99 of rows 0 to 99 is then the last visible, and the
        // thumb's bottom meets the bar's bottom at 600.
        touch(MotionEvent.ACTION_MOVE, thumbY + 1000);
        touch(MotionEvent.ACTION_UP, thumbY + 1000);
        assertFalse(scrollbar.isPressed());
        assertEquals(99, list.getLastVisiblePosition());
        assertTrue(scrollbar.computeThumb());
        assertEquals(600, scrollbar.thumbRect.bottom);
    }

    @Test
    public void bindingFailsForNullArgumentsAndForABoundBar() {
        assertFalse(ScrollbarUtils.bindScrollbar(null, scrollbar));
        assertFalse(ScrollbarUtils.bindScrollbar(list, null));
        bindToRows(100);
        ListView other = new ListView(activity);
        // A bar keeps the first list it was bound to; a second binding fails and changes nothing.
        assertFalse(ScrollbarUtils.bindScrollbar(other, scrollbar));
        assertSame(list, scrollbar.getScrollableView());
    }

    @Test
    public void contentThatFitsShowsNoThumbAndLeavesTouchesToTheList() {
        // Three rows fit in the list's 600 pixels, so nothing scrolls: there is no thumb, and a
        // touch on the bar is left unhandled.
        bindToRows(3);
        assertFalse(scrollbar.contentScrollable);
        assertFalse(scrollbar.computeThumb());
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10));
        assertFalse(scrollbar.isPressed());
    }
}
