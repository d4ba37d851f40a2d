/*
 * Adds a floating icon and an optional panel as overlay windows, using views owned by a
 * FloatingServer bound at construction. show() checks overlay permission. With permission, it
 * waits for the binding if needed, then attaches the views and reports true. Without permission,
 * it reports false to the callback or, if configured, shows a dialog whose confirm button calls
 * requestPermission. requestPermission opens the overlay settings page and starts a
 * PermissionPoller that attaches the views once permission appears. boundService, showPending and
 * permissionTimer are shared between these paths and the service connection.
 */
package app.ui.floating;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrevan.up7723.tools.floatserver.server.FloatingServer;
import com.melrevan.up7723.tools.selmedor.R;

import kotlin.jvm.internal.Intrinsics;

import panel.PanelClickListener;
import permission.OverlayPermission;

/**
 * 悬浮窗实现，
 * 有权限时，添加悬浮视图；
 * 没有权限时，跳转到权限设置页，并通过轮询的方式，获取到权限时，再显示。
 */
public final class FloatWindowManager implements FloatAction {
    public final FloatWindowController.Builder builder;

    /**
     * Gives access to the server's window manager, container views and layout params that
     * attachFloatingViews uses.
     */
    public FloatingServer.FloatingBinder boundService;

    public FloatWindowManager(FloatWindowController.Builder builder) {
        this.builder = builder;

        // Binding is asynchronous. boundService stays null until onServiceConnected, and a show()
        // made before then completes once it connects.
        FloatServiceConnection connection = new FloatServiceConnection();
        Intent floatingServerIntent = new Intent(builder.context, FloatingServer.class);
        // With a null context no binding is made, so boundService never gets set.
        if (builder.context != null) {
            builder.context.bindService(floatingServerIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void requestPermission() {
        Context context = builder.context;
        // Below API 23 no settings page is opened, but polling still starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

            }
        }

        // 轮询。
        if (permissionTimer != null) {
            // Cancelling the previous poller keeps repeated calls from leaving several timers
            // running, each of which would attach views.
            permissionTimer.cancel();
        }

        // The poller ticks once a second with no practical end, so it runs until it sees
        // permission and cancels itself through this field.
        permissionTimer = new PermissionPoller(this);
        permissionTimer.start();
    }

    @Override
    public void show() {
        Context appContext = builder.context;
        if (OverlayPermission.isGranted(appContext != null ? appContext.getApplicationContext() : null)) {
            // Returning here skips the callback; it fires from the show() that onServiceConnected
            // replays.
            if (boundService == null) {
                showPending = true;
                return;
            }
            attachFloatingViews();

            FloatCallback callback = builder.callback;
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            FloatCallback callback = builder.callback;
            // A callback takes precedence over the dialog: the dialog appears only when no
            // callback is set and useDialogFallback is true, otherwise nothing happens.
            if (callback != null) {
                callback.onResult(false);
            } else if (builder.useDialogFallback) {
                // 构建权限对话框
                AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(builder.context);
                permissionDialogBuilder.setTitle("提示");
                permissionDialogBuilder.setMessage("开启悬浮窗权限，");
                permissionDialogBuilder.setIcon(R.mipmap.logo_float);
                permissionDialogBuilder.setCancelable(true);
                // 设置确定按钮
                permissionDialogBuilder.setPositiveButton("确定", new DialogButtonListener(this, 0));
                permissionDialogBuilder.setNegativeButton("取消", new DialogButtonListener(permissionDialogBuilder, 1));
                permissionDialogBuilder.show();
            }
        }
    }

    // 添加悬浮面板与悬浮图标。
    public final void attachFloatingViews() {
        // 获取资源视图。
        View anchorView = builder.anchorView;
        ImageView iv;
        // Without a supplied anchor, a new ImageView showing the float logo becomes the icon.
        if (anchorView == null) {
            iv = new ImageView(builder.context);
            iv.setImageResource(R.mipmap.logo_float);
            anchorView = iv;
        }

        View contentView = builder.contentView;
        // The panel window is added once; a later show() leaves it as it is.
        if (contentView != null && boundService != null && boundService.server.mPanelView.getParent() == null) {
            FloatingServer server = boundService.server;
            try {
                // Only a FrameLayout parent is detached; a view still under another parent would
                // make addView throw and land in the catch.
                ViewParent parent = contentView.getParent();
                if (parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeView(contentView);
                }
                contentView.setLayoutParams(server.mChildParams);
                server.mPanelContainer.addView(contentView);
                server.mWindowManager.addView(server.mPanelView, server.wmPanelParams);
                server.mWindowManager.updateViewLayout(server.mPanelView, server.wmPanelParams);
                // The panel window is added and laid out but hidden, so attaching shows only the
                // icon.
                server.mPanelView.setVisibility(View.GONE);
                // Each of the four panel controls gets a PanelClickListener on the server with its
                // own kind, 0 to 3.
                server.mPanelView.findViewById(R.id.tv_min).setOnClickListener(new PanelClickListener(server, 0));
                server.mPanelView.findViewById(R.id.tv_share).setOnClickListener(new PanelClickListener(server, 1));
                server.mPanelView.findViewById(R.id.tv_download).setOnClickListener(new PanelClickListener(server, 2));
                server.mPanelView.findViewById(R.id.et_search).setOnClickListener(new PanelClickListener(server, 3));
            } catch (Exception e) {
                try {
                    // Removal may itself fail if the panel was never added, so that error is
                    // ignored.
                    server.mWindowManager.removeView(server.mPanelView);
                } catch (Exception ignored) {
                }
            }
        }

        /*
         * 显示悬浮图标，放在屏幕右侧中间。
         */
        if (boundService != null) {
            FloatingServer server = boundService.server;
            // isShowing keeps the icon window from being added twice; it is set only after addView
            // succeeds and reset in the catch.
            if (!server.isShowing) {
                try {
                    ViewParent parent = anchorView.getParent();
                    if (parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(anchorView);
                    }
                    anchorView.setLayoutParams(server.mChildParams);
                    server.mContainerLayout.addView(anchorView);
                    server.mWindowManager.addView(server.mWindowView, server.wmParams);
                    int width = server.mWindowManager.getDefaultDisplay().getWidth();
                    int height = server.mWindowManager.getDefaultDisplay().getHeight();
                    WindowManager.LayoutParams params = server.wmParams;
                    // The window is placed at the full display width and half its height; on a
                    // 1080×2340 display the params become x=1080, y=1170.
                    params.x = width;
                    params.y = height / 2;
                    server.isShowing = true;
                    server.mWindowManager.updateViewLayout(server.mWindowView, params);
                } catch (Exception e) {
                    try {
                        server.mWindowManager.removeView(server.mWindowView);
                    } catch (Exception ignored) {
                    }
                    server.isShowing = false;
                }
            }
        }
    }

    /**
     * The active PermissionPoller; replaced on each requestPermission and cancelled by the poller
     * once permission is seen.
     */
    public CountDownTimer permissionTimer;

    /**
     * Set when show() found permission before the service connected; consumed in
     * onServiceConnected.
     */
    public boolean showPending;

    public final class FloatServiceConnection implements ServiceConnection {

        public FloatServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Intrinsics.checkNotNullParameter(componentName, "componentName");
            Intrinsics.checkNotNullParameter(iBinder, "iBinder");

            FloatWindowManager.this.boundService = (FloatingServer.FloatingBinder) iBinder;
            if (showPending) {
                // Clearing the flag before calling show() means each pending request is replayed
                // once.
                showPending = false;
                show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Disconnection only checks the argument; boundService keeps the old binder.
            Intrinsics.checkNotNullParameter(componentName, "componentName");
        }
    }
}
