/*
 * Handles only the keyboard's search action. Any other action returns false, so the TextView keeps
 * its default handling. Search runs MainActivity.search(), hides the keyboard for this view's
 * window and consumes the event.
 */
package app.selmedor

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.melrevan.up7723.tools.selmedor.MainActivity

/**
 * The keyboard's search action searches, as btn_search does, and hides the keyboard.
 */
class SearchEditorActionListener(val activity: MainActivity) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false
        }
        activity.search()
        activity.imm.hideSoftInputFromWindow(v.windowToken, 0)
        return true
    }
}
