// Stand-in for Material Components' RippleUtils, whose resources don't compile here: the ripple
// colour that MaterialButtonHelper hands to RippleDrawable.
package com.google.android.material.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;

public final class RippleUtils {
    private RippleUtils() {
    }

    /** A colour list that RippleDrawable takes: the given one, or transparent for null. */
    public static ColorStateList sanitizeRippleDrawableColor(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
