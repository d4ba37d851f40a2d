// Stand-in for a shrunk library class (Kotlin's parameter check and Material's theme colour
// look-up under their shrunk names), keeping the names that the code calls.
package s;

import android.util.TypedValue;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class c_2 {
    private c_2() {
    }

    /** Throws when a non-null parameter is null. */
    public static void h(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** The colour that the view's theme gives attr. */
    public static int m(View view, int attr) {
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
