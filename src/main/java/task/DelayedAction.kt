package task

import com.melrevan.up7723.tools.selmedor.MainActivity

/**
 * Work posted after onCreate. Kind 1 shows the floating window again; what is already attached
 * stays as it is.
 */
class DelayedAction(val activity: MainActivity, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            1 -> activity.overlayHelper?.show()
        }
    }
}
