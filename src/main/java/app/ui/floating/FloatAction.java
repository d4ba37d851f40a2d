/*
 * The two operations the controller, proxy and manager share: show the floating window or request
 * overlay permission.
 */
package app.ui.floating;

public interface FloatAction {
    void show();
    void requestPermission();
}
