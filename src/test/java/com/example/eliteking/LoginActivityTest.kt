/*
 * Checks LoginActivity's paths. A saved user goes straight to MainActivity, and the WhatsApp help
 * number comes from the back-end. A Google sign-in answered with an id token either logs in a
 * known uid or sends an unknown one to RegisterActivity, and OTP entry is checked separately.
 * signIn fakes Google's answer by returning a result to the request the activity started.
 */
package com.example.eliteking

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.eliteking.activity.LoginActivity
import com.example.eliteking.activity.MainActivity
import com.example.eliteking.activity.RegisterActivity
import com.example.eliteking.misc.CommonSharedPref
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {
    /**
     * Builds and resumes the activity, then waits for the back-end calls it makes on start.
     */
    private fun start() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() }

    /** Types the mobile number, taps next and answers Google's sign-in with the id token, if any. */
    private fun signIn(activity: LoginActivity, token: String?) {
        activity.findViewById<EditText>(R.id.mobile_number).setText("9123456780")
        activity.findViewById<View>(R.id.next_number).performClick()
        // The next button must have started Google's sign-in for a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.action)
        // A null token leaves the extra empty, which knownUserIsSavedAndOpensMain uses as a
        // cancelled sign-in.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token))
        settle()
    }

    @Test
    fun savedUserOpensMain() {
        saveUser()
        // Starting the screen alone must launch MainActivity, and nothing else.
        assertEquals(MainActivity::class.java.name, started(start()).single().component!!.className)
    }

    @Test
    fun whatsappHelpShowsBackEndNumberAndOpensChat() {
        backend.settings["whatsapp"] = "911234567890"
        val activity = start()
        assertEquals("911234567890", activity.findViewById<TextView>(R.id.whatsappNumber).text.toString())
        activity.findViewById<View>(R.id.whatsapp_help).performClick()
        // The chat link is built from the same number the screen shows.
        assertEquals("https://api.whatsapp.com/send?phone=911234567890", started(activity).single().dataString)
    }

    @Test
    fun knownUserIsSavedAndOpensMain() {
        val activity = start()
        signIn(activity, null)  // cancelled: the number can be entered again
        // After a cancel, number entry stays visible and the OTP section stays hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.loginll, R.id.otpll).map { activity.findViewById<View>(it).visibility })
        signIn(activity, "uid-ravi")
        // uid-ravi matches seeded user 1001, so that user is saved.
        assertEquals("1001", CommonSharedPref(activity).getuser()!!.pId)
        assertEquals(MainActivity::class.java.name, started(activity).last().component!!.className)
    }

    @Test
    fun unknownUserRegistersAndOpensMain() {
        val login = start()
        signIn(login, "uid-new")
        val intent = started(login).last()
        assertEquals(RegisterActivity::class.java.name, intent.component!!.className)
        // The uid from the token and the typed number travel under the keys RegisterActivity
        // reads.
        assertEquals("uid-new", intent.getStringExtra("fid"))
        assertEquals("9123456780", intent.getStringExtra("mobile"))

        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        register.findViewById<EditText>(R.id.reg_name).setText("Asha")
        register.findViewById<View>(R.id.register).performClick()
        settle()
        val user = backend.users.last()
        // The back-end numbers a new user 1001 plus the user count, so this one is 1002, with
        // wallet 0.
        assertEquals(listOf("uid-new", "9123456780", "Asha"), listOf(user.fid, user.mobile, user.pFName))
        assertEquals(user.pId, CommonSharedPref(register).getuser()!!.pId)
        assertEquals(MainActivity::class.java.name, started(register).single().component!!.className)
    }

    @Test
    fun nextSendsOtpAndVerifyChecksThePin() {
        val activity = start()
        signIn(activity, "uid-ravi")
        // Drains the started list so the final check sees only what verify starts.
        started(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.otpllmain).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.verifyll).visibility)
        // The single open session's code, read from the back-end.
        val otp = backend.otps.values.single()
        val pin = activity.findViewById<EditText>(R.id.pinview)
        val verify = activity.findViewById<View>(R.id.verifyOtp)

        verify.performClick()
        settle()
        assertEquals("Please Enter Otp", ShadowToast.getTextOfLatestToast())
        assertTrue(pin.isShown && verify.isShown)
        // A six-digit pin that is sure to differ from the real one.
        pin.setText(if (otp == "000000") "111111" else "000000")
        verify.performClick()
        settle()
        assertEquals("Wrong OTP", ShadowToast.getTextOfLatestToast())
        assertTrue(pin.isShown && verify.isShown)
        pin.setText(otp)
        verify.performClick()
        settle()
        // Success shows as the uid under the Otp_verified log tag and as the used session being
        // removed.
        assertTrue(ShadowLog.getLogsForTag("Otp_verified").any { it.msg == "uid-ravi" })
        assertTrue(backend.otps.isEmpty())
        assertEquals(MainActivity::class.java.name, started(activity).single().component!!.className)
    }
}
