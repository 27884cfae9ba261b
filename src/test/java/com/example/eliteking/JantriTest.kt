/*
 * Tests the jantri screen hosted by JantriActivity. It covers betting from the home list, the
 * order of checks on play (balance, then each grid's limits), and the game's window, including
 * windows that cross midnight. Windows are built around the current clock with at, so the tests
 * hold at any time of day. play taps the button, waits for the back-end and returns the newest
 * toast.
 */
package com.example.eliteking

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.eliteking.activity.JantriActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class JantriTest : AppTest() {
    /** The time of day so many minutes from now, as "H:mm". */
    private fun at(minutes: Long) = LocalTime.now().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("H:mm"))

    /**
     * Opens the screen from a ready intent, as the home list builds it, and waits for its calls.
     */
    private fun jantri(intent: Intent) = Robolectric.buildActivity(JantriActivity::class.java, intent).setup().get().also { settle() }

    /**
     * Saves the seeded user first, then opens game 1 with the given window.
     */
    private fun jantri(open: String, close: String): JantriActivity {
        saveUser()
        return jantri(Intent(RuntimeEnvironment.getApplication(), JantriActivity::class.java)
            .putExtra("id", "1").putExtra("open", open).putExtra("close", close))
    }

    /** Types an amount into a cell of the jodi (rcv1), andar (rcv2) or bahar (rcv3) grid. */
    private fun JantriActivity.type(grid: Int, position: Int, amount: String) =
        findViewById<RecyclerView>(grid).findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<EditText>(R.id.jan_enumber).setText(amount)

    private fun JantriActivity.play(): String {
        findViewById<View>(R.id.play).performClick()
        settle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun betsFromHomeGameListDebitTheWallet() {
        // An hour either side of now keeps game 1 open during the test.
        backend.games[0].apply { open_time = at(-60); close_time = at(60) }
        val home = home()
        home.findViewById<RecyclerView>(R.id.rv_today_result).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = started(home).single()
        assertEquals(JantriActivity::class.java.name, intent.component!!.className)

        val jantri = jantri(intent)
        // Scrolling to cell 99 and back makes the grid rebind its cells before any typing.
        jantri.findViewById<RecyclerView>(R.id.rcv1).apply { scrollToPosition(99); settle(); scrollToPosition(0); settle() }
        jantri.type(R.id.rcv1, 0, "20")
        jantri.type(R.id.rcv2, 2, "10")
        jantri.type(R.id.rcv3, 9, "15")
        // Retyping a cell replaces its amount, so the total is 25 + 10 + 15 = 50, not 70.
        jantri.type(R.id.rcv1, 0, "25")
        assertEquals("50", jantri.findViewById<TextView>(R.id.amt).text.toString())
        assertEquals("Bets placed: Rs. 50", jantri.play())
        assertTrue(jantri.isFinishing)
        // The seeded 500 less the 50 bet.
        assertEquals(450, backend.users[0].wallet)
        // Jodi cell 0 is number 01 with andar and bahar No; andar cell 2 is digit 3 (Yes, No);
        // bahar cell 9 is digit 0 (No, Yes).
        assertEquals(listOf("1 01 25 No No", "1 3 10 Yes No", "1 0 15 No Yes"),
            backend.bets.map { "${it.game_id} ${it.number} ${it.amount} ${it.andar} ${it.bahar}" })

        // One poll period later, the home screen still open behind shows the debited wallet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        settle()
        assertEquals("Rs. 450", home.findViewById<TextView>(R.id.wallet).text.toString())
    }

    @Test
    fun playChecksBalanceThenEachGridsLimits() {
        backend.users[0].wallet = 100000
        val jantri = jantri(at(-60), at(60))
        // 100001 exceeds the 100000 wallet, so the balance message comes before any limit message.
        jantri.type(R.id.rcv1, 0, "100001")
        assertEquals("Insufficient balance", jantri.play())
        jantri.type(R.id.rcv1, 0, "5001")
        // Limits come from the back-end settings (jodi 10 to 5000, haruf 5 to 1000), and the
        // message names the cell's number.
        assertEquals("Please enter amount less than 5000 for 01", jantri.play())
        jantri.type(R.id.rcv1, 0, "5")
        assertEquals("Please enter amount greater than 10 for 01", jantri.play())
        jantri.type(R.id.rcv1, 0, "5000")
        // 5000 now passes the jodi check, so both limits are inclusive and the andar grid is
        // reached.
        jantri.type(R.id.rcv2, 0, "1001")
        assertEquals("Please enter amount less than 1000 for 1", jantri.play())
        jantri.type(R.id.rcv2, 0, "4")
        assertEquals("Please enter amount greater than 5 for 1", jantri.play())
        // An emptied cell is left out, so the check moves on to the bahar grid, where cell 1 is
        // digit 2.
        jantri.type(R.id.rcv2, 0, "")
        jantri.type(R.id.rcv3, 1, "1001")
        assertEquals("Please enter amount less than 1000 for 2", jantri.play())
        // No rejected play reached the back-end.
        assertTrue(backend.bets.isEmpty())
    }

    @Test
    fun playKeepsToTheGamesWindow() {
        // Each window opens a new activity on the same back-end. Two are accepted at 20 each, so
        // the wallet ends at 500 - 40 = 460.
        for ((window, answer) in listOf(
            (at(60) to at(120)) to "Time Exceed",
            (at(-60) to at(60)) to "Bets placed: Rs. 20",
            (at(60) to at(-60)) to "Time Exceed",  // across midnight, now outside
            (at(-60) to at(-120)) to "Bets placed: Rs. 20",  // across midnight, now inside
        )) {
            val jantri = jantri(window.first, window.second)
            jantri.type(R.id.rcv1, 0, "20")
            assertEquals(answer, jantri.play())
        }
        assertEquals(460, backend.users[0].wallet)
    }
}
