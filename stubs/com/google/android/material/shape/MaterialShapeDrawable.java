// Stand-in for Material Components' MaterialShapeDrawable, whose resources don't compile here:
// draws its shape model filled with its tint and outlined with its stroke.
package com.google.android.material.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class MaterialShapeDrawable extends Drawable implements Shapeable {
    private ShapeAppearanceModel shapeAppearanceModel;
    public float elevation;
    public float strokeWidth;
    public ColorStateList strokeColor;
    public ColorStateList tint;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialShapeDrawable(ShapeAppearanceModel model) {
        shapeAppearanceModel = model;
    }

    /** Elevation overlays tint surfaces in dark themes; this stand-in draws none. */
    public void initializeElevationOverlay(Context context) {
    }

    public void setStroke(float width, ColorStateList colors) {
        strokeWidth = width;
        strokeColor = colors;
        invalidateSelf();
    }

    public void setStroke(float width, int color) {
        setStroke(width, ColorStateList.valueOf(color));
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
        invalidateSelf();
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel model) {
        shapeAppearanceModel = model;
        invalidateSelf();
    }

    @Override
    public ShapeAppearanceModel getShapeAppearanceModel() {
        return shapeAppearanceModel;
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        float corner = shapeAppearanceModel == null ? 0 : shapeAppearanceModel.cornerSize;
        if (tint != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(tint.getColorForState(getState(), tint.getDefaultColor()));
            // The fill casts a shadow blurred by the elevation and offset down by half of it, in a
            // fixed translucent black; the library leaves the shadow of a rounded rectangle to the
            // view's own elevation on current Android versions.
            paint.setShadowLayer(elevation, 0, elevation / 2, 0x40000000);
            canvas.drawRoundRect(rect, corner, corner, paint);
            paint.clearShadowLayer();
        }
        if (strokeWidth > 0 && strokeColor != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor.getColorForState(getState(), strokeColor.getDefaultColor()));
            rect.inset(strokeWidth / 2, strokeWidth / 2);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
