/*
 * Builds the kit's shadow keys from attribute sets made in code instead of XML layouts, then
 * measures and draws them off screen. The tests cover the measured size with the shadow extent,
 * the colours of body, stroke and shadow, and the pressed state. They also check how the fill
 * colours are chosen, how keys share one configuration by view id, corners rounded from a height
 * ratio, and how a dial drawable snaps its gradient angle to its shape. attrs and id turn
 * attribute resource ids into the string pairs the Robolectric builder takes. draw measures with
 * unspecified specs, so a key takes its own size.
 */
package com.huawei.animationkit.neumorphism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


import app.neumorphism.support.core.R;

import com.huawei.animationkit.neumorphism.effects.DialDrawable;
import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowButton;
import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowButtonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static AttributeSet attrs(String... pairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addAttribute(Integer.parseInt(pairs[i]), pairs[i + 1]);
        }
        return builder.build();
    }

    /**
     * Attribute ids are ints but attrs takes only strings, so each id travels as its decimal form
     * and comes back through parseInt.
     */
    private static String id(int attr) {
        return String.valueOf(attr);
    }

    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void keyFromXmlAttributesDrawsShadowBodyAndStrokeAndChangesOnPress() {
        ShadowButton key = new ShadowButton(context, attrs(
                id(R.attr.shadow_shapeType), "Rectangle",
                id(R.attr.shadow_bodyWidth), "60px", id(R.attr.shadow_bodyHeight), "40px",
                id(R.attr.shadow_backgroundColor), "#ffff0000",
                id(R.attr.shadow_shadowColor), "#ff00ff00", id(R.attr.shadow_shadowBlur), "5px",
                id(R.attr.shadow_shadow_offset_x), "4px", id(R.attr.shadow_shadow_offset_y), "4px",
                id(R.attr.shadow_strokeColor), "#ff000000", id(R.attr.shadow_strokeWidth), "4px",
                id(R.attr.shadow_backgroundPressedColor), "#ff0000ff"));
        Bitmap normal = draw(key);
        // extent 4 + 1.2 * 5 = 10 on each side
        assertEquals(80, key.getMeasuredWidth());
        assertEquals(60, key.getMeasuredHeight());
        // (40, 30) is the centre of the body, which is filled with the background colour.
        assertEquals(Color.RED, normal.getPixel(40, 30));
        // x 11 is one pixel inside the body's left edge at 10, so it falls within the 4-pixel
        // black stroke.
        assertEquals(Color.BLACK, normal.getPixel(11, 30));
        // (72, 54) lies past the body's bottom-right corner, where only the shadow offset by (4,
        // 4) reaches. The blurred shadow is partly transparent there, so alpha is forced to full
        // and only the RGB is compared.
        assertEquals(Color.GREEN, normal.getPixel(72, 54) | 0xff000000);
        assertEquals(Color.GREEN, key.getShadowColor());

        // Once pressed, the body takes the pressed colour and nothing is drawn at the shadow
        // point, which reads fully transparent.
        key.setPressed(true);
        Bitmap pressed = draw(key);
        assertEquals(Color.BLUE, pressed.getPixel(40, 30));
        assertEquals(Color.TRANSPARENT, pressed.getPixel(72, 54));
    }

    @Test
    public void fillTakesSolidThenThreeThenTwoColours() {
        // A solid background colour wins over a gradient colour: both stops become the background
        // colour.
        ShadowButton solid = new ShadowButton(context, attrs(id(R.attr.shadow_backgroundColor), "#ff123456",
                id(R.attr.shadow_gradient_center), "#ff00ff00"));
        assertArrayEquals(new int[] {0xff123456, 0xff123456}, solid.getGradientColor());
        // With start, centre and end all given, the fill has three stops. The positions parse from
        // a comma list that may contain spaces.
        ShadowButton three = new ShadowButton(context, attrs(id(R.attr.shadow_gradient_start), "#ffff0000",
                id(R.attr.shadow_gradient_center), "#ff00ff00", id(R.attr.shadow_gradient_end), "#ff0000ff",
                id(R.attr.shadow_gradientColorPos), "0, 0.3, 1"));
        assertArrayEquals(new int[] {Color.RED, Color.GREEN, Color.BLUE}, three.getGradientColor());
        assertArrayEquals(new float[] {0f, 0.3f, 1f}, three.getGradientColorPos(), 0f);
        // With only a start colour given, the end stop falls back to white. The positions
        // "0.2,0.8" parse without spaces.
        ShadowButton two = new ShadowButton(context, attrs(id(R.attr.shadow_gradient_start), "#ffff0000",
                id(R.attr.shadow_gradientColorPos), "0.2,0.8"));
        assertArrayEquals(new int[] {Color.RED, Color.WHITE}, two.getGradientColor());
        assertArrayEquals(new float[] {0.2f, 0.8f}, two.getGradientColorPos(), 0f);
    }

    @Test
    public void keysShareOneConfiguration() {
        // The source has a view id and is marked shareable. The sharer names that id in
        // attrShareFrom, so the source's colour overrides its own black background. This works
        // even across the ShadowButton and ShadowImageView classes.
        ShadowButton source = new ShadowButton(context, attrs(id(android.R.attr.id), "@android:id/button1",
                id(R.attr.shadow_attrShareable), "true", id(R.attr.shadow_backgroundColor), "#ff123456"));
        ShadowImageView sharer = new ShadowImageView(context, attrs(
                id(R.attr.shadow_attrShareFrom), "@android:id/button1", id(R.attr.shadow_backgroundColor), "#ff000000"));
        assertEquals(0xff123456, sharer.getColor());
        // A colour set on the source after construction is read back from the sharer, so the two
        // keys keep one configuration.
        source.setColor(Color.CYAN);
        assertEquals(Color.CYAN, sharer.getColor());
        // No shareable key has the id button2, so this key keeps its own attributes.
        ShadowButton unshared = new ShadowButton(context, attrs(
                id(R.attr.shadow_attrShareFrom), "@android:id/button2", id(R.attr.shadow_backgroundColor), "#ff000000"));
        assertEquals(Color.BLACK, unshared.getColor());
    }

    @Test
    public void imageKeyReadsItsOwnBodySizeAndDefaultStyle() {
        ShadowImageView icon = new ShadowImageView(context, attrs(id(R.attr.shadow_bodyWidth), "30px",
                id(R.attr.shadow_bodyHeight), "20px", id(R.attr.shadow_shadowColor), "#ff00ff00"));
        // With no blur or offset given, the key measures to its body size alone, 30 by 20.
        icon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(30, icon.getMeasuredWidth());
        assertEquals(20, icon.getMeasuredHeight());
        assertEquals(Color.GREEN, icon.getShadowColor());
        // The style resource goes in as the default style, with no attribute set at all.
        ShadowButton styled = new ShadowButton(context, null, 0, R.style.NeumorphismShadowButton);
        assertEquals(0xffe8ecf1, styled.getColor());
    }

    @Test
    public void cornersFollowTheHeightRatioOnTheFirstDrawAndAfterAChange() {
        ShadowImageView key = new ShadowImageView(context, attrs(id(R.attr.shadow_shapeType), "Rectangle",
                id(R.attr.shadow_bodyWidth), "60px", id(R.attr.shadow_bodyHeight), "40px",
                id(R.attr.shadow_backgroundColor), "#ffff0000", id(R.attr.shadow_cornerRadiusFactor), "4"));
        // height 40 / 4: corners of radius 10
        Bitmap quarter = draw(key);
        // The corner arc is centred at (10, 10) with radius 10. (1, 1) is about 12.7 from that
        // centre, outside the arc and transparent, while (5, 5) is about 7.1 away and inside the
        // red body.
        assertEquals(Color.TRANSPARENT, quarter.getPixel(1, 1));
        assertEquals(Color.RED, quarter.getPixel(5, 5));
        // A factor of 2 gives a radius of 40 / 2 = 20. (3, 3) is then about 24 from the centre
        // (20, 20), so it turns transparent on the next draw.
        key.setCornerRadiusFactor(2);
        assertEquals(Color.TRANSPARENT, draw(key).getPixel(3, 3));
    }

    @Test
    public void gradientAngleSnapsToTheShape() {
        // 30 degrees on a square snaps to 45: the diagonal corners then get the same colour.
        Bitmap snapped = paint(fill(30, 100, 10));
        // The two points sit symmetrically on the 45-degree diagonal, so with the snapped angle
        // their red channels match within 2.
        assertEquals(Color.red(snapped.getPixel(15, 15)), Color.red(snapped.getPixel(84, 84)), 2);
        // A circle keeps the exact angle.
        Bitmap exact = paint(fill(30, 100, 50));
        // Without snapping, the 30-degree gradient gives the diagonal points red channels more
        // than 20 apart.
        assertNotEquals(Color.red(exact.getPixel(20, 20)), Color.red(exact.getPixel(79, 79)), 20);
    }

    /**
     * The setters chain by returning the drawable. Its bounds are a square of the given side at
     * the origin, with rounded corners of the given radius.
     */
    private static DialDrawable fill(int angle, float size, float radius) {
        DialDrawable dial = new DialDrawable().setColorPair(Color.RED, Color.BLUE).setGradientAngle(angle);
        dial.setRect(new RectF(0, 0, size, size)).setRadius(radius);
        return dial;
    }

    /**
     * The drawable paints straight onto a 100 by 100 canvas, with no view and so no measure or
     * layout.
     */
    private static Bitmap paint(DialDrawable dial) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(bitmap));
        return bitmap;
    }
}
