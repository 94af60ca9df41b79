package com.huawei.animationkit.neumorphism.view.compass;

import android.graphics.Canvas;

public class LevelingScale {
    /** 绘制函数 */
    public void draw(Canvas canvas) {
        // Always throws when called.
        throw null;
    }

    /** @param availableRadius 可用半径 */
    public void updateLayout(float cx, float cy, float availableRadius) {
        // Always throws when called.
        throw null;
    }
}
