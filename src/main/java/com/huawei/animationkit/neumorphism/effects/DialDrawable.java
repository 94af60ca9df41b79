/*
 * Fills a rounded rectangle with a solid colour, a two- or three-stop linear gradient, or a
 * centred bitmap, and draw picks the path from fillType. Geometry, blur, scale and the single
 * Paint come from ShadowEffect, so each fill path resets the Paint state it relies on before
 * calling the inherited round-rect draw. For gradients, resolveAngle first bends gradientAngle to
 * suit the shape. createLinearGradient then turns that angle into two points on opposite sides of
 * the rounded outline. getColors and getFillPositions supply arrays of matching length for the
 * current fillType.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import java.util.Locale;

import lib.animation.neumorphism.core.R;
import lib.animation.neumorphism.core.util.BitmapUtils;

public class DialDrawable extends ShadowEffect {
    /**
     * Setters move fillType: setColor to SOLID_COLOR, setColorPair to two colors,
     * setCenterColor and setColors3 to three colors.
     */
    private FillType fillType = FillType.SOLID_COLOR;
    /**
     * Decoded from the style's fillSrc; drawn only when fillType is IMAGE.
     */
    private Bitmap bitmap;
    private int startColor;
    private int centerColor;
    private int endColor;
    /**
     * Stop positions along the gradient line, running from the start point to the opposite point;
     * centerPos is used only by three-colour fills.
     */
    private float startPos = 0;
    private float centerPos = 0.5f;
    private float endPos = 1f;
    /**
     * In degrees; at 0 the start colour sits on the top edge and the end colour on the bottom
     * edge, as traced in createLinearGradient.
     */
    private int gradientAngle;
    private int solidColor;

    private float getBaseAngle() {
        return gradientAngle;
    }

    /**
     * Snaps the angle to the nearest edge normal (a multiple of 90) or corner diagonal of a
     * non-square shape, with each threshold halfway between neighbours; diagonal is the corner's
     * angle from vertical, atan(width / height). Example: width 200 and height 100 give diagonal
     * 63.43 and centerAngle 26.57; an angle of 40 is past 31.7 and not above 76.7, so it returns
     * 63.43, while 20 returns 0.
     */
    private float computeEdgeAngle() {
        float diagonal = Double.valueOf(Math.toDegrees(Math.atan(getWidth() / getHeight()))).floatValue();
        float centerAngle = 90 - diagonal;
        // Brings negative angles into 0..360 so that quadrant comes out as 0 to 3.
        float angle = gradientAngle % 360;

        if (angle < 0) {
            angle += 360;
        }

        float quadrantAngle = angle % 90;
        int quadrant = ((int) (angle - quadrantAngle)) / 90;

        // Even quadrants start at a vertical direction (0 or 180), so the diagonal lies diagonal
        // degrees in; odd quadrants start horizontal, so centerAngle comes first.
        if (quadrant % 2 == 0) {
            if (quadrantAngle < diagonal / 2) {
                return quadrant * 90;
            } else if (quadrantAngle > centerAngle / 2 + diagonal) {
                return (quadrant + 1) * 90;
            } else {
                return quadrant * 90 + diagonal;
            }
        } else {
            if (quadrantAngle < centerAngle / 2) {
                return quadrant * 90;
            } else if (quadrantAngle > diagonal / 2 + centerAngle) {
                return (quadrant + 1) * 90;
            } else {
                return quadrant * 90 + centerAngle;
            }
        }
    }

    /**
     * Rounds gradientAngle to a multiple of 45 with halves going up: 100 (remainder 10) gives 90,
     * and 70 (remainder 25, not below 22.5) also gives 90.
     */
    private float snapGradientAngle() {
        int align = 45;
        int angle = gradientAngle;
        float mod = angle % align;
        float divisor = angle - mod;

        if (mod < align / 2f) {
            return divisor;
        }

        return divisor + align;
    }

    /**
     * Circle is tested before square because every circle also passes isSquare; a circle has no
     * edges or corners to snap to, so its angle is used as given.
     */
    private float resolveAngle() {
        if (isCircle()) {
            return getBaseAngle();
        }

        if (isSquare()) {
            return snapGradientAngle();
        }

        return computeEdgeAngle();
    }

    /**
     * Length follows fillType exactly as in getColors, so LinearGradient receives colour and
     * position arrays of equal length.
     */
    private float[] getFillPositions() {
        switch (fillType) {
            case TWO_COLOR_GRADIENT:
                return new float[] {startPos, endPos};
            case THREE_COLOR_GRADIENT:
                return new float[] {startPos, centerPos, endPos};
            default:
                return new float[] {0, 1f};
        }
    }

    /**
     * Values within 0.00001 of zero count as zero, so sin and cos of multiples of 90 degrees,
     * which come out as tiny non-zero doubles such as sin(pi), do not shift the origin sideways.
     */
    private int signWithTolerance(double value) {
        double tolerance = 0.00001;

        if (value > -tolerance && value < tolerance) {
            return 0;
        } else if (value < 0) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Each end point starts at the centre of the corner arc on the side the angle points to, then
     * moves radius along the angle, landing on the rounded outline; y is subtracted because screen
     * y grows downward. Example at angle 0: sin is 0 and cos is 1, so the start is (centerX,
     * centerY - height/2) on the top edge; at the opposite angle cos is -1, giving (centerX,
     * centerY + height/2) on the bottom edge.
     */
    private LinearGradient createLinearGradient() {
        double angle = Math.toRadians(resolveAngle());
        double oppositeAngle = angle + Math.PI;
        float radius = getRadius();

        float standardOriginX = signWithTolerance(Math.sin(angle)) * (getWidth() / 2 - radius);
        float standardOriginY = signWithTolerance(Math.cos(angle)) * (getHeight() / 2 - radius);
        double originX = getCenterX() + standardOriginX;
        double originY = getCenterY() - standardOriginY;

        float oppositeStandOriginX = signWithTolerance(Math.sin(oppositeAngle)) * (getWidth() / 2 - radius);
        float oppositeStandOriginY = signWithTolerance(Math.cos(oppositeAngle)) * (getHeight() / 2 - radius);
        double oppositeOriginX = getCenterX() + oppositeStandOriginX;
        double oppositeOriginY = getCenterY() - oppositeStandOriginY;

        double offsetX = radius * Math.sin(angle);
        double offsetY = radius * Math.cos(angle);
        double oppositeOffseX = radius * Math.sin(oppositeAngle);
        double oppositeOffseY = radius * Math.cos(oppositeAngle);

        float streakX = new Double(originX + offsetX).floatValue();
        float streakY = new Double(originY - offsetY).floatValue();
        float oppositeStreakX = new Double(oppositeOriginX + oppositeOffseX).floatValue();
        float oppositeStreakY = new Double(oppositeOriginY - oppositeOffseY).floatValue();

        // CLAMP extends the first and last colours beyond the two end points.
        return new LinearGradient(
            streakX, streakY, oppositeStreakX, oppositeStreakY, getColors(), getFillPositions(), Shader.TileMode.CLAMP);
    }

    /**
     * Requires width and height within 1 of each other and a corner radius greater than (width -
     * 1) / 2.
     */
    private boolean isCircle() {
        return Math.abs(getWidth() - getHeight()) < 1 && (getWidth() - getRadius() * 2) < 1;
    }

    private boolean isSquare() {
        return Math.abs(getWidth() - getHeight()) < 1;
    }

    private void drawGradientFill(Canvas canvas) {
        Paint paint = getPaint();

        // The blur radius is multiplied by scale; with either one at zero the mask filter is
        // cleared, so a blur from an earlier draw on the shared Paint does not linger.
        if (getBlur() > 0 && getScale() > 0) {
            paint.setMaskFilter(new BlurMaskFilter(getBlur() * getScale(), BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }

        // When a shader is set, the Paint colour contributes only its alpha, so opaque white keeps
        // an alpha left by drawSolidFill from fading the gradient.
        paint.setColor(Color.WHITE);
        paint.setShader(createLinearGradient());
        super.draw(canvas);
    }

    private void drawImageFill(Canvas canvas) {
        Paint paint = getPaint();
        // scaleBitmap may return the source itself, so a scaled copy is recycled after drawing
        // only when it is distinct; this keeps this.bitmap usable for the next draw.
        Bitmap bitmap = BitmapUtils.scaleBitmap(this.bitmap, getScale());

        // Half the scaled bitmap's size, used to centre the bitmap on the shape's centre.
        float centerX = Integer.valueOf(bitmap.getWidth()).floatValue() / 2;
        float centerY = Integer.valueOf(bitmap.getHeight()).floatValue() / 2;

        // save and restore keep the translation from affecting the caller's later drawing.
        canvas.save();
        canvas.translate(getCenterX() - centerX, getCenterY() - centerY);
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        canvas.restore();

        if (bitmap != this.bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void drawSolidFill(Canvas canvas) {
        Paint paint = getPaint();

        if (getBlur() > 0 && getScale() > 0) {
            paint.setMaskFilter(new BlurMaskFilter(getBlur() * getScale(), BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }

        // The shared Paint may still carry a gradient shader from drawGradientFill, which would
        // override the solid colour.
        paint.setShader(null);
        paint.setColor(solidColor);
        super.draw(canvas);
    }

    public DialDrawable() {
        super();
    }

    public DialDrawable(Context context, int style) {
        super();

        // Colours default to opaque white and positions to 0, 0.5 and 1; recycle releases the
        // TypedArray once every attribute has been read.
        TypedArray typedArray = context.obtainStyledAttributes(style, R.styleable.FillDrawableAttr);

        startColor = typedArray.getColor(R.styleable.FillDrawableAttr_fillStartColor, 0xffffffff);
        centerColor = typedArray.getColor(R.styleable.FillDrawableAttr_fillCenterColor, 0xffffffff);
        endColor = typedArray.getColor(R.styleable.FillDrawableAttr_fillEndColor, 0xffffffff);
        startPos = typedArray.getFloat(R.styleable.FillDrawableAttr_fillStartPos, 0f);
        centerPos = typedArray.getFloat(R.styleable.FillDrawableAttr_fillCenterPos, 0.5f);
        endPos = typedArray.getFloat(R.styleable.FillDrawableAttr_fillEndPos, 1f);
        gradientAngle = typedArray.getInteger(R.styleable.FillDrawableAttr_fillGradientAngle, 0);
        setBlur(typedArray.getDimension(R.styleable.FillDrawableAttr_fillBlurValue, 0));

        // A fillSrc attribute takes priority over colours; otherwise the presence of
        // fillCenterColor alone selects three colours, so an instance built here never starts as
        // SOLID_COLOR.
        if (typedArray.hasValue(R.styleable.FillDrawableAttr_fillSrc)) {
            int src = typedArray.getResourceId(R.styleable.FillDrawableAttr_fillSrc, 0);
            bitmap = BitmapFactory.decodeResource(context.getResources(), src);
            fillType = FillType.IMAGE;
        } else if (typedArray.hasValue(R.styleable.FillDrawableAttr_fillCenterColor)) {
            fillType = FillType.THREE_COLOR_GRADIENT;
        } else {
            fillType = FillType.TWO_COLOR_GRADIENT;
        }

        typedArray.recycle();
    }

    public int getGradientAngle() {
        return gradientAngle;
    }

    /**
     * Returns the same values as getFillPositions, giving {0, 1} for solid and image fills.
     */
    public float[] getStops() {
        if (fillType == FillType.TWO_COLOR_GRADIENT) {
            return new float[] {startPos, endPos};
        } else if (fillType == FillType.THREE_COLOR_GRADIENT) {
            return new float[]{startPos, centerPos, endPos};
        } else {
            return new float[] {0, 1};
        }
    }

    /**
     * A solid fill repeats solidColor because LinearGradient needs at least two colours; IMAGE
     * also falls through to this case.
     */
    public int[] getColors() {
        switch (fillType) {
            case TWO_COLOR_GRADIENT:
                return new int[] {startColor, endColor};
            case THREE_COLOR_GRADIENT:
                return new int[] {startColor, centerColor, endColor};
            case SOLID_COLOR:
            default:
                return new int[] {solidColor, solidColor};
        }
    }

    public int getColor() {
        return solidColor;
    }

    public DialDrawable setGradientAngle(int gradientAngle) {
        this.gradientAngle = gradientAngle;
        return this;
    }

    public DialDrawable setCenterColor(int centerColor) {
        fillType = FillType.THREE_COLOR_GRADIENT;
        this.centerColor = centerColor;
        return this;
    }

    /**
     * Leaves fillType unchanged, so the value takes effect only in a three-colour fill.
     */
    public DialDrawable setCenterPos(float centerPos) {
        this.centerPos = centerPos;
        return this;
    }

    public DialDrawable setColorPair(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        fillType = FillType.TWO_COLOR_GRADIENT;
        return this;
    }

    public DialDrawable setColors3(int startColor, int centerColor, int endColor) {
        this.startColor = startColor;
        this.centerColor = centerColor;
        this.endColor = endColor;
        fillType = FillType.THREE_COLOR_GRADIENT;
        return this;
    }

    /**
     * Setting one end colour on a solid fill turns it into a two-colour gradient; other fill types
     * stay as they are, so a three-colour fill keeps its centre colour.
     */
    public DialDrawable setEndColor(int endColor) {
        if (fillType == FillType.SOLID_COLOR) {
            fillType = FillType.TWO_COLOR_GRADIENT;
        }

        this.endColor = endColor;
        return this;
    }

    public DialDrawable setEndPos(float endPos) {
        this.endPos = endPos;
        return this;
    }

    /**
     * Changes positions only; fillType is untouched.
     */
    public DialDrawable setOffset(float startPos, float endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
        return this;
    }

    /**
     * Does not switch to three colours, so centerPos is ignored unless the fill already has three
     * colours.
     */
    public DialDrawable setGradient(float startPos, float centerPos, float endPos) {
        this.startPos = startPos;
        this.centerPos = centerPos;
        this.endPos = endPos;
        return this;
    }

    /**
     * Applies the same fillType switch as setEndColor.
     */
    public DialDrawable setStartColor(int startColor) {
        if (fillType == FillType.SOLID_COLOR) {
            fillType = FillType.TWO_COLOR_GRADIENT;
        }

        this.startColor = startColor;
        return this;
    }

    public DialDrawable setStartPos(float startPos) {
        this.startPos = startPos;
        return this;
    }

    public DialDrawable setColor(int solidColor) {
        fillType = FillType.SOLID_COLOR;
        this.solidColor = solidColor;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (fillType == FillType.IMAGE) {
            drawImageFill(canvas);
        } else if (fillType == FillType.SOLID_COLOR) {
            drawSolidFill(canvas);
        } else {
            drawGradientFill(canvas);
        }

        // Logs every draw at debug level with the fill mode and the shape size.
        Log.d("NeumorphismEffects",
            String.format(Locale.ROOT, "Draw fill, fill mode:%s, width:%f, height:%f", fillType.toString(), getWidth(),
                getHeight()));
    }
}
