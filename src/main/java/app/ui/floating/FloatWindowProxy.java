/*
 * Passes show and requestPermission straight to a FloatWindowManager it creates from the builder,
 * which starts the service binding; a null builder is rejected first.
 */
package app.ui.floating;

import kotlin.jvm.internal.Intrinsics;

public final class FloatWindowProxy implements FloatAction  {
    public FloatWindowManager manager;

    public FloatWindowProxy(FloatWindowController.Builder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.manager = new FloatWindowManager(builder);
    }

    @Override
    public void requestPermission() {
        this.manager.requestPermission();
    }

    @Override
    public void show() {
        this.manager.show();
    }
}
