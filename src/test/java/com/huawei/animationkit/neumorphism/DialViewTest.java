/*
 * Renders each dial view of the kit off screen under Robolectric's native graphics, then checks
 * its measured size and reads its pixels. The draw helper runs measure, layout and draw in that
 * order into a fresh ARGB bitmap, so each assertion reads pixels in view coordinates from the
 * top-left corner. One test covers the clock and compass dials and the leveling scale. The other
 * checks the thermometer's gradient fill from top to bottom.
 */
package com.huawei.animationkit.neumorphism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.huawei.animationkit.neumorphism.view.clock.BaseClockView;
import com.huawei.animationkit.neumorphism.view.clock.ClockView;
import com.huawei.animationkit.neumorphism.view.clock.StopwatchView;
import com.huawei.animationkit.neumorphism.view.clock.TimerView;
import com.huawei.animationkit.neumorphism.view.compass.BaseCompassView;
import com.huawei.animationkit.neumorphism.view.compass.CompassView;
import com.huawei.animationkit.neumorphism.view.compass.LevelingView;
import com.huawei.animationkit.neumorphism.view.thermometer.ThermometerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Layout takes the measured size, so measure must come first. The bitmap is sized from
     * getWidth and getHeight, which only layout sets. A view measured to zero would make
     * createBitmap throw.
     */
    private static Bitmap draw(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void dialViewsMeasureToTheirRadiusAndDraw() {
        // The kit's styles: radius 60 (mdpi), shadows of offset 6 and blur 10 at scale 60 / 126 add 20.
        BaseClockView[] clocks = {new ClockView(context), new TimerView(context), new StopwatchView(context)};
        BaseCompassView[] compasses = {new CompassView(context), new LevelingView(context)};
        for (BaseCompassView compass : compasses) {
            // Only the compass views get an explicit radius here. The clocks keep their defaults,
            // and the assertions below expect the same 140-pixel size from all five.
            compass.setRadius(60);
        }
        View[] views = {clocks[0], clocks[1], clocks[2], compasses[0], compasses[1]};
        for (View view : views) {
            Bitmap bitmap = draw(view, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The expected size is twice the radius plus the shadow extent on each side: 2 × (60 +
            // 20) = 140. The class name is the failure message, so a failing view can be
            // identified.
            assertEquals(view.getClass().getSimpleName(), 140, view.getMeasuredWidth());
            assertEquals(140, view.getMeasuredHeight());
            // (70, 70) is the centre of a 140-pixel bitmap. Full alpha there means the dial body
            // is painted opaque.
            assertEquals(255, Color.alpha(bitmap.getPixel(70, 70)));
        }
        // The leveling scale marks the dial from 0.7 to 0.9 of its radius, every 10 degrees.
        BaseCompassView plain = new BaseCompassView(context);
        plain.setRadius(60);
        Bitmap dial = draw(plain, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap leveling = draw(compasses[1], View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Row 25 is 45 pixels above the centre, which is 0.75 of the radius 60 and inside the 0.7
        // to 0.9 band. Straight up is a multiple of 10 degrees, so a mark lies there and the
        // drawings differ. Row 13 is 57 pixels above, or 0.95 of the radius, outside the band, so
        // both drawings agree.
        assertNotEquals(dial.getPixel(70, 25), leveling.getPixel(70, 25));
        assertEquals(dial.getPixel(70, 13), leveling.getPixel(70, 13));

        // After setRadius the next measure gives 70 instead of 140, so a radius change reaches
        // measurement.
        clocks[0].setRadius(30);
        draw(clocks[0], View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(70, clocks[0].getMeasuredWidth());
    }

    @Test
    public void thermometerFillsTwoOrThreeColours() {
        ThermometerView thermometer = new ThermometerView(context);
        thermometer.setFillStartColor(Color.RED);
        thermometer.setFillEndColor(Color.BLUE);
        // The thermometer is measured exactly at 20 by 100, so its fill spans rows 0 to 99.
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        Bitmap two = draw(thermometer, View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), exactly);
        // The start colour sits at the top row and the end colour at the bottom row.
        assertColor(Color.RED, two.getPixel(10, 0));
        assertColor(Color.BLUE, two.getPixel(10, 99));
        // At mid-height the fill is the even blend of red and blue, with about 0x80 in each of
        // those channels.
        assertColor(0xff800080, two.getPixel(10, 50));

        ThermometerView three = new ThermometerView(context);
        three.setFillStartColor(Color.RED);
        three.setFillCenterColor(Color.GREEN);
        three.setFillEndColor(Color.BLUE);
        Bitmap bitmap = draw(three, View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), exactly);
        // When a centre colour is set, the middle row takes that colour instead of the blend of
        // start and end.
        assertColor(Color.GREEN, bitmap.getPixel(10, 50));
    }

    /**
     * Compares alpha, red, green and blue one by one, allowing each to differ by up to 8 of 255.
     * This way rounding in the gradient does not fail a test that a whole-int comparison would
     * fail.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.alpha(expected), Color.alpha(actual), 8);
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }
}
