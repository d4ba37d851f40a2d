package app.selmedor

import android.view.View
import com.melrevan.up7723.tools.selmedor.MainActivity

/**
 * tv_setting starts the floating window when the overlay permission was missing at start.
 */
class SettingClickListener(val activity: MainActivity, val floatView: View?, val panelView: View?) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.showFloatingPanel(floatView, panelView)
    }
}
