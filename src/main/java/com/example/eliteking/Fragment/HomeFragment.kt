/*
 * Builds the home screen for the user stored in CommonSharedPref. onCreateView inflates the
 * layout, binds the views through initViews and reads the user's pId, then starts separate ApiCall
 * requests whose callbacks fill the wallet, the latest result, today's result list and the notice
 * text. The wallet is fetched once straight away, then again every apiCallInterval by apiRunnable
 * on a main-looper Handler, until onDestroyView removes it. Every callback writes directly into
 * the lateinit views, so initViews must run before any request starts. The result chart button
 * swaps this fragment for ResultChart in fragment_container.
 */
package com.example.eliteking.Fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.eliteking.Adapter.TodayResultAdapter
import com.example.eliteking.Api.ApiCall
import com.example.eliteking.Api.homeResult
import com.example.eliteking.Api.latestR
import com.example.eliteking.Api.messageRes
import com.example.eliteking.Api.walletamt
import com.example.eliteking.Api.whatsappRes
import com.example.eliteking.R
import com.example.eliteking.misc.CommonSharedPref
import com.example.eliteking.model.DataX
import com.example.eliteking.model.HomeResult
import com.example.eliteking.model.latest_result_model
import com.example.eliteking.model.messagemodel
import com.google.android.material.button.MaterialButton

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [HomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HomeFragment : Fragment() {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var todayResultRecyclerView: RecyclerView
    /**
     * Empty until onCreateView copies the stored user's pId here. apiRunnable reads it again on
     * every poll.
     */
    private var pid: String = ""
    private lateinit var resultChartButton: MaterialButton
    private lateinit var whatsappNoticeTextView: TextView
    /**
     * Bound to the main looper, so apiRunnable and the view updates its callback makes run on the
     * UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds, used both before the first poll and between polls.
     */
    private val apiCallInterval = 20000L // 20 seconds

    private lateinit var marketResultTextView: TextView
    private lateinit var marketResultTimeTextView: TextView
    private lateinit var marketNameTextView: TextView
    private lateinit var contactTextView: TextView
    private lateinit var nameTextView: TextView
    private lateinit var notice: TextView
    private lateinit var referTextView: TextView
    private lateinit var walletTextView: TextView
    /**
     * Shared by the first wallet check and every poll. It writes walletTextView, so it relies on
     * initViews having run. A reply of "150" shows "Rs. 150", while a failure shows a bare "0"
     * with no prefix.
     */
    private val apicallback= object : walletamt {
        override fun onSuccess(amt: String) {
            walletTextView.text="Rs. "+amt
        }

        override fun onFailure(fail: String) {
            walletTextView.text="0"
        }

    }

    /**
     * Re-posts itself after each check, so the wallet is polled every 20 s until onDestroyView
     * removes it.
     */
    private val apiRunnable = object : Runnable {
        override fun run() {
            ApiCall().walletcheck(pid, apicallback)
            handler.postDelayed(this, apiCallInterval)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is built without newInstance, and param1 and param2
        // then stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
    private fun animateTextView(textView: TextView, width: Int) {
        val translateAnimation = TranslateAnimation(0f, -width.toFloat(), 0f, 0f)
        translateAnimation.interpolator = LinearInterpolator()
        translateAnimation.repeatCount = Animation.INFINITE
        translateAnimation.duration = 5000
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        textView.startAnimation(translateAnimation)
    }

    /**
     * Each lookup fills a lateinit field. Reading any of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun initViews(view: View) {
        contactTextView = view.findViewById(R.id.contact)
        nameTextView = view.findViewById(R.id.name)
        notice = view.findViewById(R.id.notice)
        referTextView = view.findViewById(R.id.refer)
        walletTextView = view.findViewById(R.id.wallet)
        marketNameTextView = view.findViewById(R.id.marketname)
        marketResultTextView = view.findViewById(R.id.marketresult)
        marketResultTimeTextView = view.findViewById(R.id.marketresulttime)
        resultChartButton = view.findViewById(R.id.resultChart)
        todayResultRecyclerView = view.findViewById(R.id.rv_today_result)
        whatsappNoticeTextView = view.findViewById(R.id.whatsapp_notice)
    }


    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // Inflate the layout for this fragment
        initViews(view)
        // The non-null assertion throws if no user is stored in shared preferences, so this screen
        // needs a logged-in user.
        val user: DataX = CommonSharedPref(requireContext()).getuser()!!
        pid = user.pId
        Log.d("pid", "$pid")
        referTextView.text="Refer: ${pid}"
        // Shows the balance at once. The runnable posted next waits a full interval before its
        // first check, so the second fetch comes 20 s later.
        ApiCall().walletcheck(pid,apicallback)
        handler.postDelayed(apiRunnable, apiCallInterval)
        setuser()
        latestResult()
        todayresult()
        resultChartButton.setOnClickListener {
            // Nothing happens when the fragment is detached and activity is null. addToBackStack
            // lets Back return to this screen.
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                replace(R.id.fragment_container, ResultChart())
                addToBackStack(null)
                commit()
            }
        }
        setwhatsapp()
        // Only the first entry of message and of news is shown, and an empty list makes get(0)
        // throw. A failure leaves the three views unchanged.
        ApiCall().message(object : messageRes {
            override fun onSucess(messagemodel: messagemodel) {
                notice.text = Html.fromHtml(messagemodel.message.get(0).notice)
                whatsappNoticeTextView.text = Html.fromHtml("Whatsapp:- "+messagemodel.message.get(0).whatsapp)

                contactTextView.text=Html.fromHtml(messagemodel.news.get(0).home_page)
            }

            override fun onFailure(Failure: String) {

            }

        })
        return view
    }

    private fun setwhatsapp() {
      ApiCall().whatasapp(object : whatsappRes{
          override fun onSucess(whatsapp: String) {

          }

          override fun onFailure(Failure: String) {

          }

      })
    }

    private fun todayresult() {
        // The layout manager and adapter are installed only when response equals "success". Any
        // other reply, or a failure, leaves the list empty.
        ApiCall().homeres(object : homeResult {
            override fun onSucess(homeres: HomeResult) {
                if (homeres.response=="success"){
                    todayResultRecyclerView.layoutManager=LinearLayoutManager(activity)
                    val todayResultAdapter= TodayResultAdapter(todayResultRecyclerView.context,homeres.data)
                    todayResultRecyclerView.adapter=todayResultAdapter
                    todayResultAdapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(Failure: String) {

            }

        })
    }

    private fun latestResult() {
        // Copies game, result and result_time into the three market views. A failure leaves
        // whatever text the layout set.
        ApiCall().latestResult(object : latestR {
            override fun onSucess(latestest: latest_result_model) {
                marketNameTextView.text=latestest.game
                marketResultTextView.text=latestest.result
                marketResultTimeTextView.text=latestest.result_time
            }

            override fun onFailure(Failure: String) {

            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the self-reposting runnable keeps polling after the view is gone;
        // onCreateView starts it again.
        handler.removeCallbacks(apiRunnable)
    }
    /**
     * Reads the stored user again instead of reusing the lookup from onCreateView, and the
     * assertion throws if it is missing.
     */
    private fun setuser() {
        val user: DataX? = CommonSharedPref(requireContext()).getuser()
        nameTextView.text = user!!.pFName
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment HomeFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                // onCreate reads these back under the same keys.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
