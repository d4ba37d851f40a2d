/*
 * Binds the items list to TextViews inflated from item_score. Each view shows its item's title,
 * and a click passes that same item to SelmeDorItemListener.
 */
package app.selmedor

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrevan.up7723.tools.selmedor.R
import com.melrevan.up7723.tools.selmedor.bean.SelmeDorListBean

/**
 * Shows each score's title; a tap hands the score to the listener.
 */
class SelmeDorAdapter(val listener: SelmeDorItemListener) : RecyclerView.Adapter<SelmeDorAdapter.Holder>() {
    /**
     * Callers fill and change this list directly, and the adapter never notifies itself of
     * changes.
     */
    val items: MutableList<SelmeDorListBean.SelmeDorBean> = ArrayList()

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    /**
     * The cast requires the root of item_score to be a TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_score, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // The click listener is set again on every bind, so a recycled view reports its current
        // item.
        holder.title.setOnClickListener { listener.onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
