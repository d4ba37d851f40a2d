/*
 * Builds and updates the background of a MaterialButton from shape, inset, tint, stroke and ripple
 * settings held in public fields. rebuildBackground assembles a RippleDrawable over an
 * InsetDrawable wrapping two MaterialShapeDrawables, then installs it on the button. The getters
 * navigate that layer structure to reach the shapes. So setShapeModel and updateTintAndStroke only
 * affect a background that has already been built. The fields are read when rebuildBackground
 * runs, so they must be set beforehand.
 */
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
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;
import com.melrevan.up7723.tools.selmedor.R;

public class MaterialButtonHelper {

  public final MaterialButton button;

  /**
   * Applied by rebuildBackground through an InsetDrawable; insetTop and insetBottom also drive the
   * padding shift in updatePadding.
   */
  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;

  public ShapeAppearanceModel shapeAppearanceModel;

  public int cornerRadius;

  public int strokeWidth;

  public PorterDuff.Mode tintMode;
  public ColorStateList backgroundTint;
  public ColorStateList strokeColor;
  public ColorStateList rippleColor;

  public boolean isDirty = false;
  /**
   * When true, the stroke layer is stroked with the theme's colorSurface instead of transparent.
   */
  public boolean useSurfaceColor = false;
  /**
   * When true, updatePadding stores new insets but does not rebuild the background.
   */
  public boolean backgroundApplied = false;
  public boolean isPending;

  /**
   * The installed RippleDrawable: layer 0 is the inset content, layer 1 the mask.
   */
  public LayerDrawable backgroundLayers;

  public Drawable maskDrawable;

  public int elevation;

  public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
    this.button = button;
    this.shapeAppearanceModel = shapeAppearanceModel;
  }

  /**
   * Stores the model for the next rebuild and also pushes it into the background, stroke and mask
   * shapes when a background exists.
   */
  public void setShapeModel(ShapeAppearanceModel shapeAppearanceModel) {
    this.shapeAppearanceModel = shapeAppearanceModel;

    if (getBackgroundShape() != null) {
      getBackgroundShape().setShapeAppearanceModel(shapeAppearanceModel);
    }
    if (getStrokeShapeDrawable() != null) {
      getStrokeShapeDrawable().setShapeAppearanceModel(shapeAppearanceModel);
    }
    if (getMaterialShape() != null) {
      getMaterialShape().setShapeAppearanceModel(shapeAppearanceModel);
    }

  }

  /**
   * Padding moves by the change in each inset, so content keeps its offset from the drawn
   * background; paddingTop 10 with insetTop going from 4 to 6 becomes 12.
   */
  public final void updatePadding(int top, int bottom) {
    int paddingStart = button.getPaddingStart();
    int paddingTop = button.getPaddingTop();
    int paddingEnd = button.getPaddingEnd();
    int paddingBottom = button.getPaddingBottom();
    int oldInsetTop = insetTop;
    int oldInsetBottom = insetBottom;

    insetBottom = bottom;
    insetTop = top;

    // Insets are assigned before this, so a rebuild here already uses the new values.
    if (!backgroundApplied) {
      rebuildBackground();
    }
    button.setPaddingRelative(
        paddingStart,
        (paddingTop + top - oldInsetTop),
        paddingEnd,
        (paddingBottom + bottom - oldInsetBottom));
  }

  /**
   * Creates fresh drawables each time from the current fields and replaces the button's
   * background; earlier drawables are dropped.
   */
  public final void rebuildBackground() {
    final MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
    backgroundDrawable.initializeElevationOverlay(button.getContext());

    backgroundDrawable.setTintList(backgroundTint);
    if (tintMode != null) {
      backgroundDrawable.setTintMode(tintMode);
    }

    backgroundDrawable.setStroke(strokeWidth, strokeColor);

    // A second shape with the same outline and a transparent fill, stroked in the surface colour
    // or transparent, sits beneath the background in the layer list.
    final MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
    shapeDrawable.setTint(Color.TRANSPARENT);
    int fillColor =
        useSurfaceColor
            ? MaterialColors.getColor(button, R.attr.colorSurface)
            : Color.TRANSPARENT;
    shapeDrawable.setStroke(strokeWidth, fillColor);

    maskDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
    // An opaque mask lets the ripple cover the whole shape.
    maskDrawable.setTint(Color.WHITE);
    final ColorStateList colorStateList = RippleUtils.sanitizeRippleDrawableColor(rippleColor);
    // The order inside the LayerDrawable, stroke shape first and background second, is what
    // getShapeDrawable relies on.
    backgroundLayers =
        new RippleDrawable(
            colorStateList, new InsetDrawable(new LayerDrawable(new Drawable[] {shapeDrawable, backgroundDrawable}), insetLeft, insetTop, insetRight, insetBottom), maskDrawable);
    button.setInternalBackground(backgroundLayers);

    // Elevation is set through the getter, which reaches the same backgroundDrawable via the
    // installed layers.
    final MaterialShapeDrawable backgroundShape = getBackgroundShape();
    if (backgroundShape != null) {
      backgroundShape.setElevation(elevation);
    }

  }

  /**
   * With the two layers rebuildBackground creates, this returns layer 1, the mask; a third layer
   * would be returned instead if present. Returns null before any rebuild.
   */
  public Shapeable getMaterialShape() {
    if (backgroundLayers == null || backgroundLayers.getNumberOfLayers() <= 1) {
      return null;
    }
    if (backgroundLayers.getNumberOfLayers() > 2) {
      return (Shapeable) backgroundLayers.getDrawable(2);
    }
    return (Shapeable) backgroundLayers.getDrawable(1);
  }

  public MaterialShapeDrawable getBackgroundShape() {
    return getShapeDrawable(false);
  }

  /**
   * Unwraps layer 0's InsetDrawable to its LayerDrawable; the casts require the structure built by
   * rebuildBackground.
   */
  public final MaterialShapeDrawable getShapeDrawable(boolean forStroke) {
    if (backgroundLayers == null || backgroundLayers.getNumberOfLayers() <= 0) {
      return null;
    }

    LayerDrawable bg = ((LayerDrawable) ((InsetDrawable) backgroundLayers.getDrawable(0)).getDrawable());

    // Layer 0 is the surface stroke shape, layer 1 the background shape.
    return (MaterialShapeDrawable) bg.getDrawable(forStroke ? 0 : 1);
  }

  public final MaterialShapeDrawable getStrokeShapeDrawable() {
    return getShapeDrawable(true);
  }

  /**
   * Reapplies strokeWidth and strokeColor to the background and refreshes the stroke layer's
   * colour without rebuilding; does nothing before the first rebuild.
   */
  public final void updateTintAndStroke() {
    MaterialShapeDrawable bg = getBackgroundShape();
    MaterialShapeDrawable stroke = getStrokeShapeDrawable();
    if (bg != null) {
      bg.setStroke(strokeWidth, strokeColor);
      if (stroke != null) {
        int fillColor =
            useSurfaceColor
                ? MaterialColors.getColor(button, R.attr.colorSurface)
                : Color.TRANSPARENT;
        stroke.setStroke(strokeWidth, fillColor);
      }
    }
  }
}
