// Stand-in for Material Components' ripple colour helper (shrunk to q1.a_2).
package q1;

import android.content.res.ColorStateList;
import android.graphics.Color;

public final class a_2 {
    private a_2() {
    }

    /** A colour list that RippleDrawable takes: the given one, or transparent for null. */
    public static ColorStateList a(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
