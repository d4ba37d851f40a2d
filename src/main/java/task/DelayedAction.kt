package task

import com.melrevan.up7723.tools.selmedor.MainActivity

/**
 * Work posted after onCreate. Kind 1 shows the floating window again once the service is bound,
 * since the first show() ran before the binding connected.
 */
class DelayedAction(val activity: MainActivity, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            1 -> activity.overlayHelper?.show()
        }
    }
}
