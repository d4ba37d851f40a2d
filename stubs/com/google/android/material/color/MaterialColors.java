// Stand-in for Material Components' MaterialColors, whose resources don't compile here: the theme
// colour look-up that MaterialButtonHelper calls.
package com.google.android.material.color;

import android.util.TypedValue;
import android.view.View;

public final class MaterialColors {
    private MaterialColors() {
    }

    /** The colour that the view's theme gives attr. */
    public static int getColor(View view, int attr) {
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
