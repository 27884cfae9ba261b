/*
 * Binds each latest_result_model to a today_result_row view. The row shows the game name followed
 * by its open–close window, and the result. A tap starts JantriActivity with the row's id,
 * open_time and close_time as the string extras "id", "open" and "close". JantriActivity reads
 * those same keys with !!, so renaming one key on only one side makes it throw on start.
 */
package com.example.eliteking.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.eliteking.R
import com.example.eliteking.activity.JantriActivity
import com.example.eliteking.model.latest_result_model

/** Today's games with their results; tapping a game opens its jantri. */
class TodayResultAdapter(private val context: Context, private val list: List<latest_result_model>) :
    RecyclerView.Adapter<TodayResultAdapter.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val game: TextView = view.findViewById(R.id.game)
        val result: TextView = view.findViewById(R.id.result)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(context).inflate(R.layout.today_result_row, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = list[position]
        // For example, game Delhi Bazar with open 9:00AM and close 2:30PM shows "Delhi Bazar
        // (9:00AM - 2:30PM)".
        holder.game.text = "${item.game} (${item.open_time} - ${item.close_time})"
        holder.result.text = item.result
        // The listener is set again on every bind and captures this position's item, so a recycled
        // holder opens the game it now shows.
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(context, JantriActivity::class.java)
                    .putExtra("id", item.id).putExtra("open", item.open_time).putExtra("close", item.close_time)
            )
        }
    }
}
