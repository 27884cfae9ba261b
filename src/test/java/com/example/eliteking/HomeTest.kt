/*
 * Drives the home screen against a freshly seeded back-end. It checks what the home screen shows
 * for the saved user, that the wallet refreshes on a 20-second timer, and that the result chart
 * replaces home until back is pressed. Time moves only when a test idles Robolectric's main
 * looper, and settle then waits for the HTTP calls this starts.
 */
package com.example.eliteking

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.eliteking.Fragment.HomeFragment
import com.example.eliteking.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate

class HomeTest : AppTest() {
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Advances the main looper's clock so that due timers fire, then waits for the back-end calls
     * they start.
     */
    private fun pass(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        settle()
    }

    @Test
    fun homeShowsUserNoticesLatestAndTodaysResults() {
        // Leaving before the back-end answers (it answers under its own lock) is no crash.
        saveUser()
        // respond synchronizes on the same backend object, so holding its monitor keeps every call
        // the home screen starts unanswered until the activity is destroyed; the answers land
        // afterwards.
        synchronized(backend) { Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy() }
        settle()
        val home = home()
        assertEquals("Ravi Kumar", home.text(R.id.name))
        assertEquals("Refer: 1001", home.text(R.id.refer))
        assertEquals("Rs. 500", home.text(R.id.wallet))
        assertEquals(backend.settings["notice"], home.text(R.id.notice))
        assertEquals("Whatsapp:- 919800000001", home.text(R.id.whatsapp_notice))
        assertEquals(backend.news, home.text(R.id.contact))
        assertEquals(listOf("Delhi Bazar", "45", "2:30PM"),
            listOf(home.text(R.id.marketname), home.text(R.id.marketresult), home.text(R.id.marketresulttime)))
        val rows = home.findViewById<RecyclerView>(R.id.rv_today_result)
        assertEquals(3, rows.adapter!!.itemCount)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Delhi Bazar (9:00AM - 2:30PM)", first.findViewById<TextView>(R.id.game).text.toString())
        assertEquals("45", first.findViewById<TextView>(R.id.result).text.toString())
    }

    @Test
    fun walletIsPolledEvery20Seconds() {
        val home = home()
        // Changed after the first fetch: at 19 seconds the old 500 still shows, and at 20 the poll
        // picks up 650.
        backend.users[0].wallet = 650
        pass(19)
        assertEquals("Rs. 500", home.text(R.id.wallet))
        pass(1)
        assertEquals("Rs. 650", home.text(R.id.wallet))
        // With no users, the back-end answers wallet with 400 "Unknown user", and the screen is
        // expected to show "0".
        backend.users.clear()
        pass(20)
        assertEquals("0", home.text(R.id.wallet))
    }

    @Test
    fun resultChartOpensOverHomeAndBackReturns() {
        val home = home()
        home.findViewById<View>(R.id.resultChart).performClick()
        settle()
        val today = LocalDate.now()
        val yesterday = today.minusDays(1)
        // Newest first: today's Delhi Bazar, then yesterday's results in reverse seeding order.
        assertEquals(
            listOf("$today  Delhi Bazar  45", "$yesterday  Gali  64", "$yesterday  Shri Ganesh  81", "$yesterday  Delhi Bazar  27"),
            home.text(R.id.chart).lines()
        )
        // Two full poll periods with no requests show that the home timer stops while the chart
        // covers it.
        backend.requests.clear()
        pass(40)
        assertEquals(emptyList<String>(), backend.requests)  // no wallet polling under the chart
        home.onBackPressed()
        settle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment_container) is HomeFragment)
        assertEquals("Rs. 500", home.text(R.id.wallet))
    }
}
