/*
 * Handles a click for the mode given at construction, and every mode hides the score view and
 * shows the list. Mode 0 is a two-step back button, mode 1 searches again, and any other mode
 * resets searching and paging, then loads again.
 */
package app.selmedor

import android.view.View
import com.melrevan.up7723.tools.selmedor.MainActivity
import com.melrevan.up7723.tools.selmedor.R

class ScoreClickListener(val activity: MainActivity, val mode: Int): View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.apply {
                    val backView = backView
                    // A second press, once the first press has set this label, ends the process.
                    if (backView?.text == "退出") {
                        //退出应用
                        System.exit(0)
                        return
                    }
                    recyclerView?.visibility = View.VISIBLE
                    scoreView?.visibility = View.GONE
                    getDrawable(R.drawable.exit)?.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                    }.let {
                        backView?.setCompoundDrawables(null, it, null, null)
                        backView?.text = "退出"
                    }
                }
            }
            1 -> {
                activity.apply {
                    recyclerView?.visibility = View.VISIBLE
                    scoreView?.visibility = View.GONE
                    search()
                }
            }
            else -> {
                activity.apply {
                    searchEdit?.text?.clear()
                    recyclerView?.visibility = View.VISIBLE
                    scoreView?.visibility = View.GONE
                    // Paging and both lists are reset before loadNextPage is called.
                    page = 1
                    searchShown = false

                    (recyclerView?.adapter as SelmeDorAdapter).apply {
                        items.clear()
                        activity.pianoScores.clear()
                    }

                    loadNextPage()
                }
            }
        }
    }
}
