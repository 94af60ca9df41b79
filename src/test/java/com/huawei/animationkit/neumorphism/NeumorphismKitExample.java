/*
 * Puts every view of the kit on one screen inside a Robolectric activity at a fixed 540 by 560 dp
 * mdpi configuration, where one dp is one pixel. The screen holds three clock dials, the compass,
 * leveling and thermometer views, and a grid of four keys. After the layout work is flushed, it
 * presses the "=" key with a synthetic touch and prints each view's measured size. It then draws
 * the whole window into a bitmap and writes it out as a PNG. Nothing is asserted; the output is
 * the printed sizes and the image.
 */
package com.huawei.animationkit.neumorphism;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.neumorphism.support.core.R;

import com.huawei.animationkit.neumorphism.view.clock.ClockView;
import com.huawei.animationkit.neumorphism.view.clock.StopwatchView;
import com.huawei.animationkit.neumorphism.view.clock.TimerView;
import com.huawei.animationkit.neumorphism.view.compass.CompassView;
import com.huawei.animationkit.neumorphism.view.compass.LevelingView;
import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowButton;
import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowImageView;
import com.huawei.animationkit.neumorphism.view.thermometer.ThermometerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Example: every view of the neumorphism kit on one screen, with one key pressed; writes
 * target/neumorphism-kit.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h560dp-mdpi")
public class NeumorphismKitExample {
    @Test
    public void showKit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // The page colour is the same value the NeumorphismShadowButton style gives a key in
        // ShadowButtonTest, so the keys' shadows fall on a surface of their own colour.
        screen.setBackgroundColor(0xFFE8ECF1);
        screen.setPadding(20, 20, 20, 20);

        CompassView compass = new CompassView(activity);
        // The compass views need an explicit radius; 60 is the radius DialViewTest measures to 140
        // pixels.
        compass.setRadius(60);
        LevelingView leveling = new LevelingView(activity);
        leveling.setRadius(60);
        ThermometerView thermometer = new ThermometerView(activity);
        thermometer.setCornerRadius(20);
        thermometer.setFillStartColor(0xFFFF6B6B);
        thermometer.setFillEndColor(0xFFFFD93D);
        // A light shadow is offset up and left and a dark one down and right, each by 5 pixels
        // with a blur of 8. This gives the thermometer a raised edge on two sides.
        thermometer.setShadowUpColor(Color.WHITE);
        thermometer.setShadowUpOffsetX(-5);
        thermometer.setShadowUpOffsetY(-5);
        thermometer.setShadowUpBlur(8);
        thermometer.setShadowDownColor(0xFFA3B1C6);
        thermometer.setShadowDownOffsetX(5);
        thermometer.setShadowDownOffsetY(5);
        thermometer.setShadowDownBlur(8);
        thermometer.setHaveInnerShadow(true);
        thermometer.setInnerShadowColor(0x80000000);
        thermometer.setInnerShadowBlur(4);

        GridLayout keys = new GridLayout(activity);
        // Four columns hold the three text keys and the delete key in a single row.
        keys.setColumnCount(4);
        String[] labels = {"7", "8", "="};
        for (String label : labels) {
            // Passing the style resource as the fourth argument applies the kit's key style
            // without XML attributes. Each key is added at 82 by 82 pixels.
            ShadowButton key = new ShadowButton(activity, null, 0, R.style.NeumorphismShadowButton);
            key.setText(label);
            keys.addView(key, 82, 82);
        }
        ShadowImageView delete = new ShadowImageView(activity, null, 0, R.style.NeumorphismShadowButton);
        delete.setImageResource(android.R.drawable.ic_input_delete);
        // CENTER draws the icon unscaled in the middle of the 82-pixel key.
        delete.setScaleType(ShadowImageView.ScaleType.CENTER);
        keys.addView(delete, 82, 82);

        View[][] rows = {
            {new ClockView(activity), new TimerView(activity), new StopwatchView(activity)},
            {compass, leveling, thermometer},
            {keys}};
        for (View[] views : rows) {
            LinearLayout row = new LinearLayout(activity);
            // Turning off clipping lets each view's shadow draw past its own bounds into the
            // 10-pixel margins.
            row.setClipChildren(false);
            for (View view : views) {
                // The thermometer has no radius to size itself from, so it gets a fixed 40 by 140.
                // Every other view wraps its content, since -2 is WRAP_CONTENT.
                LinearLayout.LayoutParams params = view == thermometer
                        ? new LinearLayout.LayoutParams(40, 140) : new LinearLayout.LayoutParams(-2, -2);
                params.setMargins(10, 10, 10, 10);
                row.addView(view, params);
            }
            screen.addView(row);
        }
        activity.setContentView(screen);
        // Runs the pending main-thread work, so every view is measured and laid out before sizes
        // are printed or the window is drawn.
        Robolectric.flushForegroundThreadScheduler();

        // Index 2 is "=", the third label added to the grid.
        View equals = keys.getChildAt(2);
        // A down event at (30, 30) lands inside the 82-pixel key. No up event follows, so the key
        // is still pressed when the screenshot is drawn.
        equals.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        System.out.println("pressed key \"=\": " + equals.isPressed());
        for (View[] views : rows) {
            for (View view : views) {
                print(view);
            }
        }
        // The row loop printed the grid as one view; this loop prints each key inside it.
        for (int i = 0; i < keys.getChildCount(); i++) {
            print(keys.getChildAt(i));
        }

        View decor = activity.getWindow().getDecorView();
        // The decor view covers the whole window, so the image shows the screen as laid out.
        // FileOutputStream throws if the target directory does not exist.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/neumorphism-kit.png")) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/neumorphism-kit.png");
    }

    private static void print(View view) {
        System.out.println(view.getClass().getSimpleName() + ": " + view.getMeasuredWidth() + " x "
                + view.getMeasuredHeight());
    }
}
