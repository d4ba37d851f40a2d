// Stand-in for Material Components' MaterialShapeDrawable (shrunk to s1.f_2): draws its shape
// model filled with its tint and outlined with its stroke.
package s1;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class f_2 extends Drawable implements m_2 {
    /** The drawable's state; a is its shape model. */
    public static final class State {
        public i_2 a;
    }

    public final State b = new State();
    public float density = 1f;
    public float elevation;
    public float strokeWidth;
    public ColorStateList strokeColor;
    public ColorStateList tint;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public f_2(i_2 model) {
        b.a = model;
    }

    /** Takes the context's density, which the model's corner radius is measured in. */
    public void n(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        invalidateSelf();
    }

    public void s(float width, ColorStateList colors) {
        strokeWidth = width;
        strokeColor = colors;
        invalidateSelf();
    }

    public void r(float width, int color) {
        s(width, ColorStateList.valueOf(color));
    }

    public void o(float elevation) {
        this.elevation = elevation;
        invalidateSelf();
    }

    @Override
    public void setShapeAppearanceModel(i_2 model) {
        b.a = model;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        float corner = b.a == null ? 0 : b.a.cornerRadius * density;
        if (tint != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(tint.getColorForState(getState(), tint.getDefaultColor()));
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
