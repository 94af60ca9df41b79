/*
 * Configuration shared behind a shadow button drawable: ten effect layers (fill, shadow and stroke
 * for normal, pressed and hovered, plus a pressed ring), together with shape and corner settings.
 * createDrawable builds a ShadowButtonDrawable over this instance and pushes the three shadow
 * layers' blur and offsets and the shape onto it. As a result, drawables made from one state start
 * with matching shadow geometry. newDrawable, called by the Drawable framework, takes the same
 * path, and SharedShadowRegistry keeps instances of this class so they can be handed to other
 * views.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.animationkit.neumorphism.effects.DialDrawable;
import com.huawei.animationkit.neumorphism.effects.HighlightLayer;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.effects.ShadowEffect;

import java.util.Arrays;
import java.util.List;

class ShadowDrawableState extends Drawable.ConstantState {
    boolean dirty;
    float cornerRadiusFactor;
    float cornerRadius;
    DialDrawable backgroundState;
    ShadowDrawable pressedState;
    HighlightLayer hoveredStrokeState;
    ShadowDrawable shadowState;
    HighlightLayer pressedStrokeState;
    HighlightLayer strokeState;
    DialDrawable backgroundPressedState;
    DialDrawable pressedRingState;
    DialDrawable backgroundHoveredState;
    ShadowDrawable hoveredState;
    List<ShadowEffect> states;
    ShapeType shapeType;

    ShadowDrawableState() {
        backgroundState = new DialDrawable();
        shadowState = new ShadowDrawable();
        strokeState = new HighlightLayer();
        backgroundPressedState = new DialDrawable();
        pressedState = new ShadowDrawable();
        pressedStrokeState = new HighlightLayer();
        pressedRingState = new DialDrawable();
        // The hovered fill is a DialDrawable, like the normal and pressed fills.
        backgroundHoveredState = new DialDrawable();
        hoveredState = new ShadowDrawable();
        hoveredStrokeState = new HighlightLayer();
        // Holds the same instances as the individual fields in a fixed-size list, so work done on
        // each layer through this list reaches the objects the fields name.
        states =
                Arrays.asList(
                        backgroundState,
                        shadowState,
                        strokeState,
                        backgroundPressedState,
                        pressedState,
                        pressedStrokeState,
                        pressedRingState,
                        backgroundHoveredState,
                        hoveredState,
                        hoveredStrokeState);
        // Shape defaults to Round, matching the default in BaseShadowDrawable.
        shapeType = ShapeType.Round;
        // -1 marks the corner radius factor as unset.
        cornerRadiusFactor = -1f;
    }

    @NonNull
    public ShadowButtonDrawable createDrawable() {
        final ShadowButtonDrawable shadowBtn = new ShadowButtonDrawable(this);
        // Copies the shadow layers' blur and offsets onto the new drawable, one state at a time,
        // and then the shape type.
        shadowBtn.setShadowBlurRadius(shadowState.getBlur());
        shadowBtn.setShadowOffset(shadowState.getOffsetX(), shadowState.getOffsetY());
        shadowBtn.setPressedShadowBlurRadius(pressedState.getBlur());
        shadowBtn.setPressedShadowOffset(pressedState.getOffsetX(), pressedState.getOffsetY());
        shadowBtn.setHoveredShadowBlurRadius(hoveredState.getBlur());
        shadowBtn.setHoveredShadowOffset(hoveredState.getOffsetX(), hoveredState.getOffsetY());
        shadowBtn.setShapeType(shapeType);
        return shadowBtn;
    }

    @Override
    @NonNull
    public Drawable newDrawable() {
        return createDrawable();
    }

    @Override
    public int getChangingConfigurations() {
        // Returns 0, so no configuration change is declared as affecting this state.
        return 0;
    }
}
