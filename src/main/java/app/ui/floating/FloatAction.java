package app.ui.floating;

/**
 * show displays the floating views or handles missing permission. requestPermission opens settings
 * and polls for the grant.
 */
public abstract interface FloatAction {
    void show();
    void requestPermission();
}
