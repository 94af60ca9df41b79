package com.huawei.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import app.ui.res.AttrIds;
import app.ui.res.StyleIds;
import app.ui.theme.ThemeWrapperUtils;

/**
 * A vertical scrollbar for a list, bound through ScrollbarUtils.bindScrollbar. Its thumb, a
 * HwScrollbarDrawable, follows the list's scrolling and overscroll, hides while the content fits,
 * fades out after scrolling stops, and widens while pressed; dragging it scrolls the list.
 */
public class HwScrollbarView extends View {
    /**
     * One binder serves every scrollbar; it keeps no state of its own.
     */
    private static final ScrollChangeHost SCROLL_BIND_IMPL = new ScrollChangeHost();

    /**
     * Scroll units of one row, as AbsListView counts them for its own scrollbar.
     */
    private static final int ROW_UNITS = 100;

    private static final int MIN_THUMB_LENGTH_DP = 40;

    int scrollbarFadeDuration;

    /**
     * While false, the thumb is neither drawn nor pressed.
     */
    boolean contentScrollable;

    /**
     * Filled by computeThumb and valid only after it returns true.
     */
    final Rect thumbRect = new Rect();

    private final HwScrollbarDrawable thumbDrawable = new HwScrollbarDrawable();

    private final FadeAnimationRunnable fadeRunnable = new FadeAnimationRunnable();

    private final ScrollbarRefreshRunnable refreshRunnable = new ScrollbarRefreshRunnable(this);

    private final int minThumbLength;

    private AbsListView scrollableView;

    private ScrollFractionListener onFastScrollListener;

    private OverScrollProxy overScrollProxy;

    private boolean dragging;

    private float dragStartY;

    private int dragStartTop;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.hwScrollbarViewStyle);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ThemeWrapperUtils.resolveThemedContext(context, AttrIds.hwScrollbarViewStyle,
                StyleIds.Theme_Emui_HwScrollbarView), attrs, defStyleAttr);
        thumbDrawable.applyStyle(getContext(), attrs, defStyleAttr);
        thumbDrawable.setCallback(this);
        // Set before anything can post the runnable.
        fadeRunnable.scrollbarView = this;
        scrollbarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        // At density 3 this is 120 px.
        minThumbLength = Math.round(MIN_THUMB_LENGTH_DP * getResources().getDisplayMetrics().density);
    }

    static ScrollChangeHost getHwScrollBindImpl() {
        return SCROLL_BIND_IMPL;
    }

    public View getScrollableView() {
        return scrollableView;
    }

    void setScrollableView(AbsListView view) {
        scrollableView = view;
    }

    public void setOnFastScrollListener(ScrollFractionListener listener) {
        onFastScrollListener = listener;
    }

    public void setHwOverScrollProxy(OverScrollProxy proxy) {
        overScrollProxy = proxy;
    }

    int getScrollableViewVerticalScrollRange() {
        // 50 rows give 5000 units. An unbound or empty list gives 0, and computeThumb then shows
        // no thumb.
        return scrollableView == null ? 0 : scrollableView.getCount() * ROW_UNITS;
    }

    /**
     * The rows on screen, less the parts of the first and last that lie outside the list.
     */
    int getScrollableViewVerticalScrollExtent() {
        int count = scrollableView == null ? 0 : scrollableView.getChildCount();
        if (count == 0) {
            return 0;
        }
        View first = scrollableView.getChildAt(0);
        View last = scrollableView.getChildAt(count - 1);
        // Example with list height 1000: ten rows of 100 px, first top -30, last bottom 1050 give
        // 1000 - 30 - 50 = 920.
        int extent = count * ROW_UNITS;
        if (first.getHeight() > 0) {
            extent += first.getTop() * ROW_UNITS / first.getHeight();
        }
        if (last.getHeight() > 0) {
            extent -= (last.getBottom() - scrollableView.getHeight()) * ROW_UNITS / last.getHeight();
        }
        return extent;
    }

    /**
     * Callers reach this only after computeThumb returned true, which needs a bound list.
     */
    private int getScrollableViewVerticalScrollOffset() {
        View first = scrollableView.getChildAt(0);
        if (first == null || first.getHeight() <= 0) {
            return 0;
        }
        int offset = scrollableView.getFirstVisiblePosition() * ROW_UNITS;
        // Example: position 5 with the first row's top at -40 of 100 px gives 500 + 40 = 540. A
        // top below the list's top would go negative, hence the clamp at 0.
        return Math.max(offset - first.getTop() * ROW_UNITS / first.getHeight(), 0);
    }

    /**
     * Places the thumb in thumbRect; false when the content fits and there is no thumb.
     */
    boolean computeThumb() {
        int range = getScrollableViewVerticalScrollRange();
        int extent = getScrollableViewVerticalScrollExtent();
        int track = getHeight() - getPaddingTop() - getPaddingBottom();
        // No thumb when everything fits, nothing is shown, or the padding leaves no track.
        if (range <= extent || extent <= 0 || track <= 0) {
            return false;
        }
        // Track 1000, extent 920 and range 5000 give 184 px, unless the least length is longer.
        int length = Math.max(track * extent / range, minThumbLength);
        int overScroll = overScrollProxy != null && overScrollProxy.canOverScroll()
                ? overScrollProxy.getOverScrollY() : 0;
        // Past an edge the thumb shrinks against that edge, to half its least length at most.
        length = Math.min(track, Math.max(length - Math.abs(overScroll), minThumbLength / 2));
        // The long keeps the product from overflowing on long lists. Example: (1000 - 184) * 540 /
        // 4080 = 108.
        int top = (int) ((long) (track - length) * getScrollableViewVerticalScrollOffset() / (range - extent));
        // Past an edge the thumb is pinned: to the top for negative overscroll, to the bottom for
        // positive.
        if (overScroll != 0) {
            top = overScroll < 0 ? 0 : track - length;
        }
        // The min keeps the thumb inside the track when the offset runs past range minus extent.
        top = getPaddingTop() + Math.min(top, track - length);
        thumbRect.set(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + length);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // State 0 draws nothing, 1 draws opaque, and 2 fades by the interpolator.
        if (!contentScrollable || fadeRunnable.state == 0 || !computeThumb()) {
            return;
        }
        int alpha = 255;
        if (fadeRunnable.state == 2) {
            // Once the fade reaches its end, the thumb is hidden and this frame draws nothing.
            if (fadeRunnable.interpolator.timeToValues(fadeRunnable.alphaValues) == Interpolator.Result.FREEZE_END) {
                fadeRunnable.state = 0;
                return;
            }
            alpha = Math.round(fadeRunnable.alphaValues[0]);
            // Keeps frames coming until the fade ends.
            invalidate();
        }
        thumbDrawable.setAlpha(alpha);
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);
    }

    /**
     * Called on every scroll of the list; the thumb is refreshed after the list's callback.
     */
    void onScrollableViewScrolled() {
        // Dropping the pending refresh first turns many scroll callbacks into one refresh.
        removeCallbacks(refreshRunnable);
        post(refreshRunnable);
    }

    /**
     * Shows the thumb and starts its fade once the list rests for the scroll delay.
     */
    void refreshScrollbar() {
        long delay = ViewConfiguration.getScrollDefaultDelay();
        // The thumb shows opaque now. The fade is due one scroll delay later.
        fadeRunnable.state = 1;
        fadeRunnable.startTime = AnimationUtils.currentAnimationTimeMillis() + delay;
        removeCallbacks(fadeRunnable);
        // No fade is posted during a drag. The release calls this again and posts it then.
        if (!dragging) {
            postDelayed(fadeRunnable, delay);
        }
        invalidate();
    }

    /**
     * While the thumb is dragged, the list takes no touches of its own.
     */
    boolean shouldInterceptTouch() {
        return dragging;
    }

    /**
     * A touch on the list shows the thumb.
     */
    void handleScrollableViewTouch(MotionEvent event) {
        // Only a down on the list counts, and only while its content scrolls.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && contentScrollable) {
            refreshScrollbar();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the shown thumb starts a drag; other touches go on to the views below.
                if (!contentScrollable || fadeRunnable.state == 0 || !computeThumb()
                        || event.getY() < thumbRect.top || event.getY() > thumbRect.bottom) {
                    return false;
                }
                // From here on, shouldInterceptTouch keeps the list from taking touches.
                dragging = true;
                dragStartY = event.getY();
                // Kept in track coordinates, as dragThumb measures its top.
                dragStartTop = thumbRect.top - getPaddingTop();
                setPressed(true);
                // Keeps the thumb opaque and drops any pending fade during the drag.
                refreshScrollbar();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragThumb(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel is consumed only when it ends a drag.
                boolean wasDragging = dragging;
                dragging = false;
                setPressed(false);
                refreshScrollbar();
                return wasDragging;
            default:
                // Other actions, such as extra pointers, are consumed only during a drag.
                return dragging;
        }
    }

    /**
     * Moves the thumb to follow the finger and scrolls the list by the pixels that position asks
     * for; the thumb at either end gives the fraction 0 or 1 exactly.
     */
    private void dragThumb(float y) {
        if (onFastScrollListener == null || !computeThumb()) {
            return;
        }
        // This is the travel left to the thumb's top, not the whole track.
        int track = getHeight() - getPaddingTop() - getPaddingBottom() - thumbRect.height();
        if (track <= 0) {
            return;
        }
        // Example: travel 816 with the thumb dragged to 408 gives fraction 0.5.
        int top = Math.max(0, Math.min(track, dragStartTop + Math.round(y - dragStartY)));
        float fraction = (float) top / track;
        int extent = getScrollableViewVerticalScrollExtent();
        // Fraction 0.5 over range - extent = 4080 gives 2040 units.
        int target = Math.round(fraction * (getScrollableViewVerticalScrollRange() - extent));
        // The list's height shows extent units: that turns units into pixels.
        int listHeight = scrollableView.getHeight();
        // extent is positive here, since computeThumb returned true. Example: 540 units * 1000 /
        // 920 = 586 px. The delta passed on is 2040 * 1000 / 920 - 586 = 1631 px.
        int offset = getScrollableViewVerticalScrollOffset() * listHeight / extent;
        onFastScrollListener.onScrollFraction(offset, target * listHeight / extent - offset, fraction);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraw only when the thumb's state changed, for example on press.
        if (thumbDrawable.setState(getDrawableState())) {
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations from the thumb, whose callback is this view, would not
        // repaint it.
        return who == thumbDrawable || super.verifyDrawable(who);
    }
}
