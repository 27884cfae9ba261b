/*
 * Runs the sign-in screen. When a user is already stored, it goes straight to MainActivity.
 * Otherwise the Next button sends an OTP to the typed number and also launches Google sign-in. The
 * Google result comes back through onActivityResult, is turned into a Firebase credential, and the
 * Firebase uid is checked against the server, which either returns a user to store or leads to
 * RegisterActivity. The OTP path reuses the session id saved by sendotp and, once verified, checks
 * the current Firebase uid the same way. The layouts are switched between number entry, waiting
 * and PIN entry, and the number field supplies the mobile number passed to registration.
 */
package com.example.eliteking.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.chaos.view.PinView
import com.example.eliteking.Api.ApiCall
import com.example.eliteking.Api.ApiService
import com.example.eliteking.Api.LoginRes
import com.example.eliteking.Api.RetrofitBuilder
import com.example.eliteking.Api.whatsappRes
import com.example.eliteking.R
import com.example.eliteking.misc.CommonSharedPref
import com.example.eliteking.model.Login_res
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

class LoginActivity : AppCompatActivity() {
    private lateinit var progress: ProgressBar
    private lateinit var imgLogo: ImageView
    private lateinit var titleText: TextView
    private lateinit var loginll: LinearLayout
    private lateinit var mobileNumberEditText: TextInputEditText
    private lateinit var nextButton: MaterialButton
    private lateinit var whatsappHelpCard: MaterialCardView
    private lateinit var whatsappNumber: TextView
    private lateinit var otpll: LinearLayout
    private lateinit var mobileNumberOtp: TextView
    private lateinit var verifyll: LinearLayout
    private lateinit var otpLinearLayout: LinearLayout
    private lateinit var pinView: PinView
    private lateinit var verifyOtpButton: MaterialButton
    private lateinit var apiService: ApiService
    private lateinit var apiCall: ApiCall
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Request code used to match the Google sign-in result in onActivityResult; any other code is
     * ignored there.
     */
    private val RC_SIGN_IN = 9001
     /**
      * Filled from the number field on Next and again after Firebase sign-in; gotoRegister
      * forwards it as the "mobile" extra.
      */
     var number:String=""
    /**
     * Empty until sendotp succeeds; verifotp sends whatever value it holds at that moment.
     */
    private var sessionid_ = ""

   lateinit var auth: FirebaseAuth
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so it is ready before any callback that reads
        // auth.currentUser.
        auth = FirebaseAuth.getInstance()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Must follow setContentView, because findViewById only finds views once the layout is
        // inflated, and must precede the listeners below that use those views.
        initview()
        apiCall = ApiCall()
        val commonSharedPref = CommonSharedPref(this@LoginActivity)
        if (commonSharedPref.getuser() != null) {
            gotomain()
            // Finishing removes the login screen from the back stack, so Back from MainActivity
            // does not return here.
            finish()
            return
        }
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)

        nextButton.setOnClickListener {

             number=mobileNumberEditText.text.toString()
             sendotp(number)


            // Google sign-in runs alongside the OTP request. Its result arrives later in
            // onActivityResult, separately from the sendotp callback.
            val signInIntent: Intent = googleSignInClient.getSignInIntent()
            startActivityForResult(signInIntent, RC_SIGN_IN)

             mobileNumberOtp.text = number
            loginll.visibility = View.GONE
            otpll.visibility = View.VISIBLE
            verifyll.visibility = View.VISIBLE
            // The PIN area stays hidden here. It only appears once sendotp's success callback
            // swaps it in for verifyll.
            otpLinearLayout.visibility = View.GONE

        }

        verifyOtpButton.setOnClickListener {
            // Button and PIN are hidden and the spinner is shown first. They are restored on an
            // empty PIN or a failed check, but not on success, so the spinner stays up while the
            // server login runs.
            verifyOtpButton.visibility = View.GONE
            pinView.visibility = View.GONE
            progress.visibility = View.VISIBLE

            val otp: String = pinView.text.toString()
            if (otp.isNotEmpty()) {
                verifotp()
            } else {
                // Resolves to the private Toast(String) helper below, not the Toast class, because
                // that class has no constructor taking a String.
                Toast("Please Enter Otp")
                verifyOtpButton.visibility = View.VISIBLE
                pinView.visibility = View.VISIBLE
                progress.visibility = View.GONE
            }
        }

        // Fills the help number asynchronously. On failure nothing is changed, so the label keeps
        // its layout text.
        apiCall.whatasapp(object : whatsappRes {
            override fun onSucess(whatsapp: String) {
                whatsappNumber.text = whatsapp
            }

            override fun onFailure(Failure: String) {

            }
        })
        whatsappHelpCard.setOnClickListener { v: View? ->
            val intent = Intent(Intent.ACTION_VIEW)
            // The link uses the label's text at click time, so a click before the fetch returns
            // uses the initial text.
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + whatsappNumber.text.toString()))
            startActivity(intent)
        }


    }override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // getResult below throws ApiException when the sign-in failed or was cancelled, which
            // sends control to the catch branch.
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!
                // An ID token is expected here because the sign-in options above call
                // requestIdToken.
                firebaseAuthWithGoogle(account.idToken!!)
            } catch (e: ApiException) {
                // Google Sign In failed: back to the number entry
                Log.w("Login", "Google sign in failed", e)
                loginll.visibility = View.VISIBLE
                otpll.visibility = View.GONE
            }
        }
    }

    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // Passing the activity scopes the listener to it, so the callback is dropped once the
        // activity stops.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this
        ) { task: Task<AuthResult> ->
            if (task.isSuccessful) {
                // Sign in success, read the number from the input again
                Log.d("Login", "signInWithCredential:success")
                val currentUser = FirebaseAuth.getInstance().currentUser
                number=mobileNumberEditText.text.toString()
                // Without a signed-in user the server check is skipped, and the screen stays as it
                // is.
                if (currentUser != null) {
                    CheckFirebaseinServer(currentUser.uid)
                }
            } else {
                // If sign in fails, log the error and go back to the number entry.
                Log.w("Login", "signInWithCredential:failure", task.exception)
                loginll.visibility = View.VISIBLE
                otpll.visibility = View.GONE
            }
        }
    }
    private fun verifotp() {
        // Sends the session id from sendotp together with the typed PIN.
        apiCall.checkotp(sessionid_, pinView.text.toString(), object : ApiCall.otpresponse {
            override fun onSiuccess(sessionId: String) {
                val current_user =
                    auth.currentUser!!
                 val user_f_id = current_user.uid
                Log.d("Otp_verified", user_f_id)
                CheckFirebaseinServer(user_f_id)
            }

            override fun onFailure(failure: String) {
                Toast.makeText(applicationContext, failure, Toast.LENGTH_SHORT).show()
                verifyOtpButton.visibility = View.VISIBLE
                pinView.visibility = View.VISIBLE
                progress.visibility = View.GONE
            }
        })
    }
    private fun sendotp(number: String) {
        Log.d("otp", "send_otp")
        apiCall.sendotp(number, object : ApiCall.otpresponse {
            override fun onSiuccess(sessionId: String) {
                // Stored so that verifotp can pair the PIN with this OTP session.
                sessionid_ = sessionId
                otpLinearLayout.visibility = View.VISIBLE
                verifyll.visibility = View.GONE
            }

            override fun onFailure(failure: String) {
                // Only a message is shown. The layouts keep the waiting state set by the Next
                // handler.
                Toast.makeText(applicationContext, failure, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     *  Logs in with the given id; unknown users are sent to registration.
     */
    private fun CheckFirebaseinServer(user_f_id: String) {
        apiCall.Login(user_f_id, object : LoginRes{
            override fun onSucess(response: Login_res) {
                // Only the exact string "failure" leads to registration. Any other res value is
                // treated as success.
                if (response.res == "failure") {
                    gotoRegister(user_f_id)
                } else {
                    val csp= CommonSharedPref(this@LoginActivity)
                    // Stores the first element of data, so a non-failure response must carry at
                    // least one user.
                    csp.saveuser(response.data.get(0))
                    gotomain()
                }
            }

            override fun onFailure(Failure: String) {
                // Only shows the message, so the verify spinner set earlier stays visible.
                Toast(Failure)
            }
        })


    }

    private fun gotomain() {
        // Unlike the start-up path in onCreate, this call does not finish the activity.
        startActivity(
            Intent(
                this@LoginActivity,
                MainActivity::class.java
            )
        )
    }

    private fun gotoRegister(user_f_id: String) {
        val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
        // RegisterActivity receives the Firebase uid as "fid" and the current number value as
        // "mobile". The number is empty if it was never set from the field.
        intent.putExtra("fid", user_f_id)
        intent.putExtra("mobile", number)
        startActivity(intent)
    }

    private fun Toast(message: String) {
        Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
    }

    private fun initview() {
        progress = findViewById(R.id.progrssbar)
        imgLogo = findViewById(R.id.imgLogo)
        titleText = findViewById(R.id.titleText)
        loginll = findViewById(R.id.loginll)
        mobileNumberEditText = findViewById(R.id.mobile_number)
        nextButton = findViewById(R.id.next_number)
        whatsappHelpCard = findViewById(R.id.whatsapp_help)
        whatsappNumber = findViewById(R.id.whatsappNumber)
        otpll = findViewById(R.id.otpll)
        mobileNumberOtp = findViewById(R.id.mobile_number_otp)
        verifyll = findViewById(R.id.verifyll)
        otpLinearLayout = findViewById(R.id.otpllmain)
        pinView = findViewById(R.id.pinview)
        verifyOtpButton = findViewById(R.id.verifyOtp)
        // Retrofit service fetched from RetrofitBuilder. The network calls in this activity go
        // through apiCall instead.
        apiService = RetrofitBuilder.getApiService()
    }
}
