/*
 * Exercises the floating icon and panel that FloatingServer shows, with Robolectric shadows
 * controlling the overlay permission, settings, the window manager and toasts. Before each test
 * the service is created and registered as the bind target for FloatingServer. The app's
 * bindService therefore connects to this instance, and the tests read its windows and layout
 * params directly. The tests cover start with and without permission, the controller's callback
 * and dialog paths, icon taps, drags and rotation, and each panel button.
 */
package com.melrevan.up7723.tools.selmedor;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.ui.floating.FloatWindowController;

import com.melrevan.up7723.tools.floatserver.server.FloatingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest extends AppTestBase {
    private Application app;
    private FloatingServer service;

    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        // setupService runs the service's creation, so its views and params exist before any test
        // touches them.
        service = Robolectric.setupService(FloatingServer.class);
        // Binding to this component now hands out this service's binder instead of creating
        // another service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatingServer.class), service.onBind(new Intent()));
    }

    /**
     * Grants the overlay permission before start, then advances the clock 500 ms so that delayed
     * work the activity posts during start gets to run.
     */
    private MainActivity startWithPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = startApp();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        return activity;
    }

    private void touch(int action, int x, int y) {
        // Feeds a touch straight to the icon view, then idles so that anything the touch posts
        // runs before the next assertion.
        service.mWindowView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap() {
        // A down and an up at the same point form a tap with no movement.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
    }

    private void assertPanelOpen(boolean landscape) {
        // The expected panel is 300 by 100 dp in portrait and 500 by 200 dp in landscape. It is
        // centred horizontally, so x = (display width - panel width) / 2.
        int width = service.dpToPx(landscape ? 500 : 300);
        assertEquals(View.VISIBLE, service.mPanelView.getVisibility());
        assertEquals(width, service.wmPanelParams.width);
        assertEquals(service.dpToPx(landscape ? 200 : 100), service.wmPanelParams.height);
        assertEquals((service.mWindowManager.getDefaultDisplay().getWidth() - width) / 2, service.wmPanelParams.x);
        // Portrait shows the tip and hides the container, and landscape does the reverse.
        assertEquals(landscape ? View.GONE : View.VISIBLE, service.mPanelView.findViewById(R.id.tip).getVisibility());
        assertEquals(landscape ? View.VISIBLE : View.GONE, service.mPanelView.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void withPermissionIconAndHiddenPanelAreAttachedAndUserGoesHome() {
        MainActivity activity = startWithPermission();
        assertTrue(service.isShowing);
        assertTrue(service.mWindowView.isAttachedToWindow());
        // The icon starts at the display's right edge, halfway down the screen.
        assertEquals(service.mWindowManager.getDefaultDisplay().getWidth(), service.wmParams.x);
        assertEquals(service.mWindowManager.getDefaultDisplay().getHeight() / 2, service.wmParams.y);
        // The panel is attached but starts hidden.
        assertEquals(View.GONE, service.mPanelView.getVisibility());
        // The list's parent is the container's first child, so the panel hosts the activity's own
        // list.
        assertSame(service.mPanelContainer.getChildAt(0), activity.getRecyclerView().getParent());
        // Starting the app also starts the home screen, leaving only the floating views in front.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        tap();
        // The tap opened the panel, and calling show() again must leave it attached and visible.
        activity.getOverlayHelper().show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.mPanelView.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.mPanelView.getVisibility());
    }

    @Test
    public void showBeforeTheServiceConnectsReportsOnceTheViewsAreAttached() {
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowController.Builder builder = new FloatWindowController.Builder();
        builder.context = app;
        builder.contentView = View.inflate(app, R.layout.float_panel_view, null);
        boolean[] shownAttached = new boolean[1];
        // Records true only if, at the moment the callback fires, the service is already showing
        // and the panel view has a parent. A report sent before the views are attached therefore
        // fails the test.
        builder.callback = shown -> shownAttached[0] = shown && service.isShowing && service.mPanelView.getParent() != null;
        // The controller is built on the application context with a freshly inflated panel,
        // without going through MainActivity.
        new FloatWindowController(builder).show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAttached[0]);
    }

    @Test
    public void withoutPermissionSettingOpensSettingsAndPollsUntilGranted() {
        MainActivity activity = startApp();
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        // Without the permission, no overlay helper exists even after 600 ms.
        assertNull(activity.getOverlayHelper());
        activity.findViewById(R.id.tv_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings screen is opened for this app through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(service.isShowing);

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, one more second on the clock lets the polling notice it
        // and attach the views.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(service.isShowing);
        assertTrue(service.mPanelView.isAttachedToWindow());
    }

    @Test
    public void dialogFallbackWithoutCallbackAsksForPermission() {
        MainActivity activity = startApp();
        FloatWindowController.Builder builder = new FloatWindowController.Builder();
        builder.context = activity;
        // With useDialogFallback set, no callback and no permission, show() asks through a dialog.
        builder.useDialogFallback = true;
        FloatWindowController controller = new FloatWindowController(builder);
        controller.show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        // Cancel only shows a toast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你点击了取消", ShadowToast.getTextOfLatestToast());

        controller.show();
        // A second show() opens a new dialog, and its positive button goes to the overlay
        // settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void iconTapTogglesPanelDragMovesIconRotationResizes() {
        startWithPermission();
        tap();
        assertPanelOpen(false);
        tap();
        assertEquals(View.GONE, service.mPanelView.getVisibility());

        int x = service.wmParams.x;
        int y = service.wmParams.y;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from (10,10) to (110,60) drags the icon by (100,50).
        touch(MotionEvent.ACTION_MOVE, 110, 60);
        assertTrue(service.isDragging());
        touch(MotionEvent.ACTION_UP, 110, 60);
        assertEquals(x + 100, service.wmParams.x);
        assertEquals(y + 50, service.wmParams.y);
        // The up after a drag does not toggle the panel, so it stays hidden.
        assertEquals(View.GONE, service.mPanelView.getVisibility());

        // Switching to landscape and tapping opens the panel at its landscape size. Switching back
        // and calling onConfigurationChanged resizes the open panel to portrait.
        RuntimeEnvironment.setQualifiers("+land");
        tap();
        assertPanelOpen(true);
        RuntimeEnvironment.setQualifiers("+port");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        assertPanelOpen(false);

        // Destroying the service removes the icon window.
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.mWindowView.isAttachedToWindow());
    }

    @Test
    public void panelButtonsShareSaveFocusAndMinimise() throws Exception {
        MainActivity activity = startWithPermission();
        // Landscape makes the panel show the list container.
        RuntimeEnvironment.setQualifiers("+land");
        tap();
        layOut(activity.getRecyclerView());
        // Clicking the first laid-out item puts notes of 1 into the panel's tv_score, which share
        // and save both read.
        activity.getRecyclerView().getChildAt(0).performClick();
        // Drops the home intent and any earlier starts, so the next started activity is the share
        // chooser.
        shadowOf(app).clearNextStartedActivities();

        service.mPanelView.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("notes of 1", send.getStringExtra(Intent.EXTRA_TEXT));

        service.mPanelView.findViewById(R.id.tv_download).performClick();
        File[] saved = service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // The file just written is expected to be the first entry in the downloads directory, and
        // the toast names its path.
        assertEquals("notes of 1", Files.readString(saved[0].toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));

        service.mPanelView.findViewById(R.id.et_search).performClick();
        // Clicking the search box must clear FLAG_NOT_FOCUSABLE so the panel window can take
        // keyboard input.
        assertEquals(0, service.wmPanelParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // tv_min hides the panel again.
        service.mPanelView.findViewById(R.id.tv_min).performClick();
        assertEquals(View.GONE, service.mPanelView.getVisibility());
    }
}
