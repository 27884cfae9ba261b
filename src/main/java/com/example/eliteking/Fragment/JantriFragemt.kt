/*
 * Builds a betting grid screen from three GridAdapter-backed lists: 100 two-digit jodi numbers and
 * two single-digit rows of ten, all sharing the amt TextView for the total. onCreateView starts
 * two asynchronous fetches, one for the bet limits and one for the wallet balance, then sets up
 * the grids and wires the play button. Tapping play checks the balance and asks each adapter in
 * turn for a limit message. It then turns every entered amount into a GameData row and posts the
 * rows under "data" through ApiCall.gameplay, but only while the current time lies inside the
 * from..to window. setgameid must therefore be called before play is tapped.
 */
package com.example.eliteking.Fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.eliteking.Adapter.GridAdapter
import com.example.eliteking.Api.ApiCall
import com.example.eliteking.Api.gamemessaage_callback
import com.example.eliteking.Api.messageRes
import com.example.eliteking.Api.walletamt
import com.example.eliteking.R
import com.example.eliteking.misc.CommonSharedPref
import com.example.eliteking.model.GameData
import com.example.eliteking.model.gamemessage
import com.example.eliteking.model.messagemodel
import com.example.eliteking.model.playgamemodelXX
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [JantriFragemt.newInstance] factory method to
 * create an instance of this fragment.
 */
class JantriFragemt : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var jantarirv: RecyclerView
    private lateinit var andarrv: RecyclerView
    private lateinit var baharrv: RecyclerView
    /**
     * Filled by the message callback. Each takes the first message's value, the shown default when
     * that entry or value is missing, or "0" on failure.
     */
    var jodi_maximum: String? = null
    var jodi_minimum: String? = null
    var haruf_maximum: String? = null
    var haruf_mimimum: String? = null
    private lateinit var amt: TextView
    lateinit var play: MaterialButton
    /**
     * Stays 0 until walletcheck answers, so a tap on play before then is refused as insufficient
     * balance.
     */
    private var wallet = 0
    /**
     * gameid, from and to are set only through setgameid. from and to feed intime when play is
     * tapped.
     */
    private var gameid = ""
    private var from = ""
    private var to = ""
    var gridAdapter: GridAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Compares today's clock against the window. Example: from "10:00PM" to "02:00AM" gives an
     * open time of 22:00, which is after the 02:00 close, so the else branch applies. 23:15 then
     * counts as inside and 15:00 does not. Both bounds are exclusive.
     */
    private fun intime(from: String, to: String): Boolean {
        val currentTime = Calendar.getInstance()
        val openTime = parseTime(from)
        val closeTime = parseTime(to)

        // A window whose open time is after its close time spans midnight
        return if (openTime.before(closeTime)) {
            currentTime.after(openTime) && currentTime.before(closeTime)
        } else {
            currentTime.after(openTime) || currentTime.before(closeTime)
        }
    }

    /**
     * Expects "hh:mm" with AM or PM written straight after the minutes. For "02:30PM" the parts
     * are "02" and "30PM", minute is 30, and hour 2 becomes 14. A space before the suffix, a
     * missing colon or the empty default string makes toInt or parts[1] throw. Only hour and
     * minute are set, so the date and seconds stay those of now.
     */
    private fun parseTime(timeString: String): Calendar {
        val calendar = Calendar.getInstance()

        // Parse the hour and minute from the time string
        val parts = timeString.split(":")
        var hour = parts[0].toInt()
        val minute = parts[1].substringBefore("AM").substringBefore("PM").toInt()

        // Handle PM times
        if (timeString.contains("PM", ignoreCase = true) && hour != 12) {
            hour += 12
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)

        return calendar
    }

    fun setgameid(gamid: String,from: String,to: String){
        gameid = gamid
        this.from = from
        this.to = to
    }

    /**
     * Formats today as yyyy-MM-dd on API 26 and above, where java.time exists. Older devices get
     * an empty string, which then goes into every GameData row.
     */
    fun getCurrentDate():String{
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            LocalDateTime.now().format(formatter)
        } else {
            ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val fragemt = inflater.inflate(R.layout.fragment_jantri_fragemt, container, false)

        jantarirv = fragemt.findViewById(R.id.rcv1)
        andarrv = fragemt.findViewById(R.id.rcv2)
       baharrv = fragemt.findViewById(R.id.rcv3)
        play = fragemt.findViewById(R.id.play)

        ApiCall().message(object :messageRes{
            override fun onSucess(messagemodel: messagemodel) {
                // getOrNull stops an empty message list from throwing, and the elvis defaults
                // cover a missing entry or a null value.
                jodi_maximum = messagemodel.message.getOrNull(0)?.jodi_maximum ?: "500000"
                jodi_minimum = messagemodel.message.getOrNull(0)?.jodi_minimum ?: "5"
                haruf_maximum = messagemodel.message.getOrNull(0)?.haruf_maximum ?: "500000"
                haruf_mimimum = messagemodel.message.getOrNull(0)?.haruf_mimimum ?: "5"
            }

            override fun onFailure(Failure: String) {
                Log.d("failure_message",Failure)
                jodi_maximum = "0"
                jodi_minimum = "0"
                haruf_maximum = "0"
                haruf_mimimum = "0"
            }

        })

       amt = fragemt.findViewById(R.id.amt)
        // The non-null assertion throws when no user is stored. A non-numeric amount from the
        // server makes toInt throw inside the callback.
        ApiCall().walletcheck(CommonSharedPref(requireContext()).getuser()!!.getPId(),
            object :
                walletamt {
                override fun onSuccess(amt: String) {
                    wallet = amt.toInt()
                }

                override fun onFailure(fail: String) {
                    wallet = 0
                }

            })
        // Jodi numbers 01..99 followed by 00
        val numberList = ArrayList<String>()
        for (i in 1..99) {
            numberList.add("%02d".format(i))
        }
       numberList += "%02d".format(0)

        // Ten columns lay out the 100 jodi numbers as ten rows, and each ten-digit list as a
        // single row.
        jantarirv.layoutManager = GridLayoutManager(requireContext(), 10)
      gridAdapter =  GridAdapter(requireContext(), numberList,amt)
        gridAdapter!!.setminmax(0)
        jantarirv.adapter = gridAdapter

        // Andar digits 1..9 followed by 0
        val andarNumberList = ArrayList<String>()
        for (i in 1..9) {
            andarNumberList.add("$i")
        }
        andarNumberList += "0"
        andarrv.layoutManager = GridLayoutManager(requireContext(), 10)
        val andarAdapter = GridAdapter(requireContext(), andarNumberList,amt)
        andarAdapter.setminmax(1)
        andarrv.adapter = andarAdapter

        // Bahar digits 1..9 followed by 0
        val baharNumberList = ArrayList<String>()
        for (i in 1..9) {
            baharNumberList.add("$i")
        }
        baharNumberList += "0"
        baharrv.layoutManager = GridLayoutManager(requireContext(), 10)
        val baharAdapter = GridAdapter(requireContext(), baharNumberList,amt)
        baharAdapter.setminmax(1)
        baharrv.adapter = baharAdapter

        // Read once here. The play handler asserts it is non-null while building each GameData
        // row.
        val user = CommonSharedPref(requireContext()).getuser()

        play.setOnClickListener {
            Log.d("jantari", gridAdapter!!.getAmthm().toString())
            Log.d("jantari_ander", andarAdapter.getAmthm().toString())
            Log.d("jantari_bahar", baharAdapter.getAmthm().toString())
            // amt must hold a plain integer when play is tapped, or toInt throws. This total is
            // compared with the last fetched wallet value.
            val totalamt = amt.text.toString().toInt()
            if (wallet < totalamt){
                Toast.makeText(activity, "Insufficient balance", Toast.LENGTH_SHORT).show()
            }else{
                // Checks run in the order jodi, andar, bahar. The first adapter that returns a
                // non-empty message has it shown, and submission stops there.
                if (gridAdapter!!.checkminmax()!=""){
                    Toast.makeText(activity, gridAdapter!!.checkminmax(), Toast.LENGTH_SHORT).show()
                }else{
                    if (andarAdapter.checkminmax()!=""){
                        Toast.makeText(activity, andarAdapter.checkminmax(), Toast.LENGTH_SHORT).show()
                    }else{
                        if (baharAdapter.checkminmax()!=""){
                            Toast.makeText(activity, baharAdapter.checkminmax(), Toast.LENGTH_SHORT).show()
                        }else{
                            // The dialog cannot be cancelled and play is hidden, so the request
                            // cannot be sent twice. Every outcome below dismisses the dialog and
                            // shows play again.
                            val dailog = Dialog(requireActivity())
                            dailog.setContentView(R.layout.progressbar)
                            dailog.setCancelable(false)
                            dailog.show()
                            play.visibility = View.GONE
                            val jantari = ArrayList<GameData>()
                            // Jodi rows carry "No" in both the first and third fields, andar rows
                            // put "Yes" first, and bahar rows put "Yes" third. The amount fills
                            // the second and last fields, beside the number and the user's pId and
                            // name.
                            gridAdapter!!.getAmthm().forEach { (number, amount) ->
                                jantari.add(GameData("No",amount.toString(),"No",getCurrentDate(),gameid,number,user!!.getPId(),user.getPId(), user.getPFName(),amount.toString())  )
                            }
                            andarAdapter.getAmthm().forEach { (number, amount) ->
                                jantari.add(GameData("Yes",amount.toString(),"No",getCurrentDate(),gameid,number,user!!.getPId(),user.getPId(), user.getPFName(),amount.toString())  )
                            }
                            baharAdapter.getAmthm().forEach{ (number, amount) ->
                                jantari.add(GameData("No",amount.toString(),"Yes",getCurrentDate(),gameid, number,user!!.getPId(),user.getPId(), user.getPFName(),amount.toString())  )
                            }
                            // The JSON string is only logged. The request sends the map, which
                            // wraps the same list under "data".
                            val data = playgamemodelXX(jantari)
                            val json = Gson().toJson(data)
                            val body = HashMap<String, Any>().apply {
                                put("data", jantari)
                            }
                            Log.d("json_jantari", json)
                            // The time window is checked only now, after the limit and balance
                            // checks and while the dialog is showing. Outside the window nothing
                            // is sent.
                            if (intime(from, to)){
                                ApiCall().gameplay(body, object : gamemessaage_callback {
                                    override fun onSuccess(gamemessage: gamemessage) {
                                        Toast.makeText(
                                            activity,
                                            gamemessage.msg,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        // Success closes the whole host activity, not only this
                                        // fragment.
                                        activity!!.finish()
                                        dailog.dismiss()
                                        play.visibility = View.VISIBLE
                                    }

                                    override fun onFailure(fail: String) {
                                        Toast.makeText(activity, fail, Toast.LENGTH_SHORT)
                                            .show()
                                        dailog.dismiss()
                                        play.visibility = View.VISIBLE
                                    }

                                })
                            }else{
                                dailog.dismiss()
                                play.visibility = View.VISIBLE
                                Toast.makeText(requireActivity(), "Time Exceed", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }

      return fragemt
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment JantriFragemt.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            JantriFragemt().apply {
                // onCreate reads these back under the same keys.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
