/*
 * Front object that callers build from a Builder. The constructor copies the builder's context and
 * callback, and rejects a null context with IllegalArgumentException. It then wraps the builder in
 * a FloatWindowProxy, which creates a FloatWindowManager, so constructing the controller already
 * starts binding the floating service. Both FloatAction calls are forwarded to that proxy.
 */
package app.ui.floating;

import android.content.Context;
import android.view.View;

/**
 * 悬浮窗控制器
 * 负责申请悬浮窗权限与显示悬浮窗
 */
public final class FloatWindowController implements FloatAction {
    public final Builder builder;
    public FloatAction floatWindow;

    public Context context;
    public FloatCallback callback;

    public FloatWindowController(Builder builder) {
        this.builder = builder;
        this.context = builder.context;
        this.callback = builder.callback;
        if (this.context == null) {
            throw new IllegalArgumentException("context should not be null....");
        }
        this.floatWindow = new FloatWindowProxy(builder);
    }

    @Override
    public void requestPermission() {
        if (this.floatWindow != null) {
            this.floatWindow.requestPermission();
        }
    }

    @Override
    public void show() {
        if (this.floatWindow != null) {
            this.floatWindow.show();
        }
    }


    /**
     * 构建器
     */

    public static final class Builder {
        public Context context;
        public View contentView;
        public View anchorView;
        /**
         * When true and no callback is set, show() offers a permission dialog instead of only
         * reporting false.
         */
        public boolean useDialogFallback;
        public FloatCallback callback;

    }
}
