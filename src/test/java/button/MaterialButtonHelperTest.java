/*
 * Checks MaterialButtonHelper on a real MaterialButton inside a Robolectric activity. The test
 * sets insets, stroke, tint and the surface flag on the helper. It then asserts that updatePadding
 * adjusts the button's padding and installs the helper's backgroundLayers ripple as the
 * background. It asserts that setShapeModel reaches all three shape drawables, and that
 * updateTintAndStroke applies new stroke values to the drawables already in place.
 */
package button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialButtonHelperTest {

    @Test
    public void buildsRippleBackgroundAndUpdatesShapePaddingAndStroke() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialButton button = new MaterialButton(activity);
        // The padding of 20 at top and bottom is the base that the later padding assertions are
        // measured from.
        button.setPaddingRelative(0, 20, 0, 20);
        MaterialButtonHelper helper = new MaterialButtonHelper(button, new ShapeAppearanceModel().withCornerSize(4));
        helper.insetTop = 6;
        helper.insetBottom = 6;
        helper.strokeWidth = 2;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        helper.backgroundTint = ColorStateList.valueOf(Color.BLUE);
        helper.useSurfaceColor = true;

        // The expected values are 20 - 6 + 10 = 24 at the top and 20 - 6 + 8 = 22 at the bottom:
        // the start padding, less each inset, plus each argument.
        helper.updatePadding(10, 8);
        assertEquals(24, button.getPaddingTop());
        assertEquals(22, button.getPaddingBottom());
        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        assertSame(helper.backgroundLayers, ripple);
        Rect insets = new Rect();
        // The ripple's first layer carries the arguments 10 and 8 as its top and bottom padding.
        ripple.getDrawable(0).getPadding(insets);
        assertEquals(10, insets.top);
        assertEquals(8, insets.bottom);
        MaterialShapeDrawable background = helper.getBackgroundShape();
        MaterialShapeDrawable stroke = helper.getStrokeShapeDrawable();
        assertEquals(Color.BLUE, background.tint.getDefaultColor());
        assertEquals(Color.RED, background.strokeColor.getDefaultColor());
        // With useSurfaceColor on, the separate stroke shape is expected to be white. With it off,
        // the expected colour is transparent, as checked at the end.
        assertEquals(Color.WHITE, stroke.strokeColor.getDefaultColor());

        ShapeAppearanceModel model = new ShapeAppearanceModel().withCornerSize(8);
        helper.setShapeModel(model);
        // assertSame requires the very same model instance in each drawable, not an equal copy.
        assertSame(model, background.getShapeAppearanceModel());
        assertSame(model, stroke.getShapeAppearanceModel());
        assertSame(model, helper.getMaterialShape().getShapeAppearanceModel());

        helper.strokeWidth = 3;
        helper.strokeColor = ColorStateList.valueOf(Color.GREEN);
        helper.useSurfaceColor = false;
        // The background and stroke references taken earlier are asserted again, so the new values
        // must land on the existing drawables rather than on replacements.
        helper.updateTintAndStroke();
        assertEquals(3f, background.strokeWidth, 0);
        assertEquals(Color.GREEN, background.strokeColor.getDefaultColor());
        assertEquals(Color.TRANSPARENT, stroke.strokeColor.getDefaultColor());
    }
}
