/*
 * A single class serves several panel buttons. Each instance is built with a kind that chooses its
 * action, and every action works on the FloatingServer's panel window. Share and save both read
 * the text currently in the panel's tv_score, so they act on whatever score was shown last. A kind
 * outside 0 to 3 does nothing.
 */
package panel

import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.melrevan.up7723.tools.floatserver.server.FloatingServer
import com.melrevan.up7723.tools.selmedor.R
import java.io.File

/**
 * The panel's buttons. Kind 0 hides the panel, 1 shares the shown score, 2 saves it to a file and 3
 * (the search box) lets the panel window take focus for typing.
 */
class PanelClickListener(val server: FloatingServer, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> server.togglePanel()
            1 -> {
                val send = Intent(Intent.ACTION_SEND)
                send.type = "text/plain"
                send.putExtra(Intent.EXTRA_TEXT, score())
                // A service has no task of its own, so starting the chooser from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                server.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }

            2 -> {
                val dir = server.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                // The millisecond timestamp gives each save its own file name, unless two saves
                // fall within the same millisecond.
                val file = File(dir, "score_" + System.currentTimeMillis() + ".txt")
                file.writeText(score())
                Toast.makeText(server, "已保存到 " + file.absolutePath, Toast.LENGTH_SHORT).show()
            }

            3 -> {
                // Clearing FLAG_NOT_FOCUSABLE lets the panel window take key input. The changed
                // params take effect only through the updateViewLayout call that follows.
                server.wmPanelParams.flags =
                    server.wmPanelParams.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
                server.mWindowManager.updateViewLayout(server.mPanelView, server.wmPanelParams)
                v.requestFocus()
                server.imm.showSoftInput(v, 0)
            }
        }
    }

    /** The score shown in tv_score. */
    private fun score() = server.mPanelView.findViewById<TextView>(R.id.tv_score).text.toString()
}
