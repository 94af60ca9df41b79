/*
 * Paints a level's radial marks and a central circle onto a canvas with a single grey stroke.
 * updateLayout must run before draw, because draw uses the centre and radius it stores and the
 * stroke width it sets; until then all of these are zero.
 */
package com.huawei.animationkit.neumorphism.view.compass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LevelingScale {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cx;
    private float cy;
    private float availableRadius;

    public LevelingScale() {
        paint.setColor(Color.rgb(0x84, 0x92, 0xA6));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 绘制函数 */
    public void draw(Canvas canvas) {
        // A mark every 10 degrees, a longer one every 90, and the level's target ring at the centre.
        canvas.save();
        for (int degree = 0; degree < 360; degree += 10) {
            // At radius 100 each mark runs inward from 90px to 80px, or to 70px at multiples of 90
            // degrees.
            float inner = availableRadius * (degree % 90 == 0 ? 0.7f : 0.8f);
            canvas.drawLine(cx, cy - availableRadius * 0.9f, cx, cy - inner, paint);
            canvas.rotate(10f, cx, cy);
        }
        // Undoes the 36 rotations made in the loop before the centre circle is drawn.
        canvas.restore();
        canvas.drawCircle(cx, cy, availableRadius * 0.2f, paint);
    }

    /** @param availableRadius 可用半径 */
    public void updateLayout(float cx, float cy, float availableRadius) {
        this.cx = cx;
        this.cy = cy;
        this.availableRadius = availableRadius;
        // The stroke scales with the radius: a 100px radius gives 2px lines.
        paint.setStrokeWidth(availableRadius / 50f);
    }
}
