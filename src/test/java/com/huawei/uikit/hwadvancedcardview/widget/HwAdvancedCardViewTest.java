/*
 * Checks that a card scales down to 95 percent on a touch down and back to full size on release.
 * It also checks that setting the click animation attribute to false leaves the card unscaled.
 * touch sends one event at (10, 10), then advances the main looper a second so any scale animation
 * has finished before the scale is read.
 */
package com.huawei.uikit.hwadvancedcardview.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import app.cardview.res.Attr;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwAdvancedCardViewTest {
    @Test
    public void scalesDownWhileTouchedAndBackOnRelease() {
        // The click animation comes on from the widget style that the card's theme gives.
        HwAdvancedCardView card = new HwAdvancedCardView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        touch(card, MotionEvent.ACTION_DOWN);
        assertEquals(0.95f, card.getScaleX(), 1e-3f);
        assertEquals(0.95f, card.getScaleY(), 1e-3f);
        touch(card, MotionEvent.ACTION_UP);
        assertEquals(1f, card.getScaleX(), 1e-3f);
        assertEquals(1f, card.getScaleY(), 1e-3f);
    }

    @Test
    public void staysStillWithTheClickAnimationOff() {
        HwAdvancedCardView card = new HwAdvancedCardView(RuntimeEnvironment.getApplication(), Robolectric
                .buildAttributeSet().addAttribute(Attr.hwAdvancedCardViewClickAnimationEnable, "false").build());
        touch(card, MotionEvent.ACTION_DOWN);
        // The tolerance is zero: with the animation off, the scale must stay exactly 1.
        assertEquals(1f, card.getScaleX(), 0f);
    }

    private static void touch(HwAdvancedCardView card, int action) {
        card.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
