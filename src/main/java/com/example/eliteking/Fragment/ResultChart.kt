/*
 * Each time its view is created, this fragment requests the chart and fills one TextView, either
 * with a line per entry or with the failure message. The callback writes to the TextView captured
 * in this call.
 */
package com.example.eliteking.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.eliteking.Api.ApiCall
import com.example.eliteking.Api.homeResult
import com.example.eliteking.R
import com.example.eliteking.model.HomeResult

/** Past results of every game, a line for each date and game, newest first. */
class ResultChart : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_result_chart, container, false)
        val chart = view.findViewById<TextView>(R.id.chart)
        ApiCall().chart(object : homeResult {
            override fun onSucess(homeres: HomeResult) {
                // Fields are separated by two spaces, so result_time 2:30PM, game Gali and result
                // 64 give "2:30PM  Gali  64".
                chart.text = homeres.data.joinToString("\n") { "${it.result_time}  ${it.game}  ${it.result}" }
            }

            override fun onFailure(Failure: String) {
                chart.text = Failure
            }
        })
        return view
    }
}
