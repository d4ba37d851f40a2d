package button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.melrevan.up7723.tools.selmedor.R;

import q1.a_2;
import s1.f_2;
import s1.i_2;
import s1.m_2;

/**
 * Builds the button background as a RippleDrawable whose content is an InsetDrawable around a
 * two-layer LayerDrawable. The getters below cast by this exact layout.
 */
public class MaterialButtonHelper {

  public final MaterialButton button;

  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;

  public i_2 shapeAppearanceModel;

  public int cornerRadius;

  public int strokeWidth;

  public PorterDuff.Mode tintMode;
  public ColorStateList backgroundTint;
  public ColorStateList strokeColor;
  public ColorStateList rippleColor;

  public boolean isDirty = false;
  public boolean useSurfaceColor = false;
  public boolean backgroundApplied = false;
  public boolean isPending;

  public LayerDrawable backgroundLayers;

  public Drawable maskDrawable;

  public int elevation;

  public MaterialButtonHelper(MaterialButton button, i_2 shapeAppearanceModel) {
    this.button = button;
    this.shapeAppearanceModel = shapeAppearanceModel;
  }

  public void setShapeModel(i_2 shapeAppearanceModel) {
    this.shapeAppearanceModel = shapeAppearanceModel;

    // Before rebuildBackground runs, these getters return null, so only the model field is stored.
    if (getBackgroundShape() != null) {
      final f_2 bg = getBackgroundShape();
      bg.b.a = shapeAppearanceModel;
      bg.invalidateSelf();
    }
    if (getStrokeShapeDrawable() != null) {
      final f_2 strokeShape = getStrokeShapeDrawable();
      strokeShape.b.a = shapeAppearanceModel;
      strokeShape.invalidateSelf();
    }
    if (getMaterialShape() != null) {
      getMaterialShape().setShapeAppearanceModel(shapeAppearanceModel);
    }

  }

  public final void updatePadding(int top, int bottom) {
    int paddingStart = button.getPaddingStart();
    int paddingTop = button.getPaddingTop();
    int paddingEnd = button.getPaddingEnd();
    int paddingBottom = button.getPaddingBottom();
    int oldInsetTop = insetTop;
    int oldInsetBottom = insetBottom;

    insetBottom = bottom;
    insetTop = top;

    // When backgroundApplied is true, the background is not rebuilt and the new insets only change
    // padding.
    if (!backgroundApplied) {
      rebuildBackground();
    }
    // Padding shifts by the change in inset so the content keeps its place. Example: paddingTop
    // 20, old insetTop 6, top 10 gives 24.
    button.setPaddingRelative(
        paddingStart,
        (paddingTop + top - oldInsetTop),
        paddingEnd,
        (paddingBottom + bottom - oldInsetBottom));
  }

  public final void rebuildBackground() {
    final MaterialButton child = button;
    final f_2 backgroundDrawable = new f_2(shapeAppearanceModel);
    backgroundDrawable.n(button.getContext());

    backgroundDrawable.setTintList(backgroundTint);
    if (tintMode != null) {
      backgroundDrawable.setTintMode(tintMode);
    }

    backgroundDrawable.s(strokeWidth, strokeColor);

    final f_2 shapeDrawable = new f_2(shapeAppearanceModel);
    shapeDrawable.setTint(Color.TRANSPARENT);
    // Same fill rule as updateTintAndStroke. Keep both in step.
    int fillColor =
        useSurfaceColor
            ? MaterialColors.getColor(button, R.attr.colorSurface)
            : Color.TRANSPARENT;
    shapeDrawable.r(strokeWidth, fillColor);

    maskDrawable = new f_2(shapeAppearanceModel);
    // -1 sets every ARGB bit, so the mask is opaque and the ripple covers the whole shape.
    maskDrawable.setTint(-1);
    final ColorStateList colorStateList = a_2.a(rippleColor);
    backgroundLayers =
        new RippleDrawable(
            colorStateList, new InsetDrawable(new LayerDrawable(new Drawable[] {shapeDrawable, backgroundDrawable}), insetLeft, insetTop, insetRight, insetBottom), maskDrawable);
    child.setInternalBackground(backgroundLayers);

    // This must come after backgroundLayers is assigned, because getBackgroundShape reads it.
    final f_2 materialShape = getBackgroundShape();
    if (materialShape != null) {
      materialShape.o(elevation);
    }

  }

  public m_2 getMaterialShape() {
    // Null unless the ripple has at least two layers. With more than two, index 2 is used.
    if (backgroundLayers == null || backgroundLayers.getNumberOfLayers() <= 1) {
      return null;
    }
    if (backgroundLayers.getNumberOfLayers() > 2) {
      return (m_2) backgroundLayers.getDrawable(2);
    }
    return (m_2) backgroundLayers.getDrawable(1);
  }

  public f_2 getBackgroundShape() {
    return getShapeDrawable(false);
  }

  public final f_2 getShapeDrawable(boolean forStroke) {
    if (backgroundLayers == null || backgroundLayers.getNumberOfLayers() <= 0) {
      return null;
    }

    // Layer 0 of the ripple is the InsetDrawable content. A background built any other way makes
    // these casts throw.
    LayerDrawable bg = ((LayerDrawable) ((InsetDrawable) backgroundLayers.getDrawable(0)).getDrawable());

    // Layer 0 is the surface stroke shape, layer 1 the background shape.
    return (f_2) bg.getDrawable(forStroke ? 0 : 1);
  }

  public final f_2 getStrokeShapeDrawable() {
    return getShapeDrawable(true);
  }

  /**
   * The stroke shape is updated only when the background shape exists.
   */
  public final void updateTintAndStroke() {
    f_2 bg = getBackgroundShape();
    f_2 stroke = getStrokeShapeDrawable();
    if (bg != null) {
      bg.s(strokeWidth, strokeColor);
      if (stroke != null) {
        int fillColor =
            useSurfaceColor
                ? MaterialColors.getColor(button, R.attr.colorSurface)
                : Color.TRANSPARENT;
        stroke.r(strokeWidth, fillColor);
      }
    }
  }
}
