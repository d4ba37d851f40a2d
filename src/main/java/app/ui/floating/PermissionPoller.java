/*
 * Polls overlay permission once a second for a FloatWindowManager. When permission is found, it
 * attaches the floating views and cancels the manager's current timer, normally itself. Since it
 * has no practical end, onFinish does nothing.
 */
package app.ui.floating;

import android.os.CountDownTimer;

import permission.OverlayPermission;

public final class PermissionPoller extends CountDownTimer {
    public final FloatWindowManager manager;

    @Override
    public void onTick(long millisUntilFinished) {
        // 每隔一秒，检测一次悬浮窗权限。
        if (OverlayPermission.isGranted(manager.builder.context)) {

            manager.attachFloatingViews();
            CountDownTimer timer = manager.permissionTimer;
            if (timer != null) {
                timer.cancel();
            }    
        }
    }

    public PermissionPoller(FloatWindowManager manager) {
        // Long.MAX_VALUE total with a 1000 ms interval keeps ticks coming until cancel.
        super(Long.MAX_VALUE, 1000);
        this.manager = manager;
    }

    @Override
    public void onFinish() {

    }
}
