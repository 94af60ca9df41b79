/*
 * A compass view variant that draws a leveling scale over the base dial layers. onMeasure gives
 * the scale the view centre and half the dial width once the base class has laid out the dial.
 * onDraw paints the scale last so it sits on top.
 */
package com.huawei.animationkit.neumorphism.view.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** 水平仪 */
public class LevelingView extends BaseCompassView {
    private LevelingScale levelingScale;

    public LevelingView(Context context) {
        this(context, null);
    }

    public LevelingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        levelingScale = new LevelingScale();
    }

    protected LevelingScale getLevelingScale() {
        return this.levelingScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        levelingScale.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so that getDialBounds reflects the new layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        var cx = getMeasuredWidth() / 2f;
        var cy = getMeasuredHeight() / 2f;
        // Using half the dial width makes the marks scale with the dial.
        var availableRadius = getDialBounds().width() / 2f;

        levelingScale.updateLayout(cx, cy, availableRadius);
    }
}
