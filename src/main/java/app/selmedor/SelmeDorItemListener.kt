package app.selmedor

import android.view.View
import com.melrevan.up7723.tools.selmedor.MainActivity
import com.melrevan.up7723.tools.selmedor.bean.SelmeDorListBean

/**
 * Shows the tapped score in place of the list; the back button then returns to the list.
 */
class SelmeDorItemListener(val activity: MainActivity) {

    fun onItemClick(item: SelmeDorListBean.SelmeDorBean) {
        activity.apply {
            scoreView?.text = item.text
            scoreView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            backView?.setCompoundDrawables(null, null, null, null)
            backView?.text = "返回"
        }
    }
}
