package app.ui.floating;

/**
 * Told by FloatWindowManager.show() whether the floating views could be shown (true) or the
 * overlay permission is missing (false).
 */
public interface FloatCallback {
    void onResult(boolean shown);
}
