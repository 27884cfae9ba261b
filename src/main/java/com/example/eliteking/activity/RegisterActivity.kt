/*
 * A tap on register sends the fid and mobile extras, together with the typed name, to the
 * back-end. On success it saves the returned user as the signed-in one and starts MainActivity. On
 * failure it toasts the message. The extras are read with !! at tap time, so an intent missing
 * them throws on the tap, not at launch.
 */
package com.example.eliteking.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.eliteking.Api.ApiCall
import com.example.eliteking.Api.LoginRes
import com.example.eliteking.R
import com.example.eliteking.misc.CommonSharedPref
import com.example.eliteking.model.Login_res
import com.google.android.material.button.MaterialButton

/** Registers a new user: the Firebase uid and mobile number (extras fid, mobile) with a name. */
class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        val name = findViewById<EditText>(R.id.reg_name)
        findViewById<MaterialButton>(R.id.register).setOnClickListener {
            val fid = intent.getStringExtra("fid")!!
            ApiCall().register(fid, intent.getStringExtra("mobile")!!, name.text.toString(), object : LoginRes {
                override fun onSucess(response: Login_res) {
                    // Saved before MainActivity starts; this assumes the answer holds at least one
                    // user, since data[0] throws on an empty list.
                    CommonSharedPref(this@RegisterActivity).saveuser(response.data[0])
                    startActivity(Intent(this@RegisterActivity, MainActivity::class.java))
                }

                override fun onFailure(Failure: String) {
                    Toast.makeText(this@RegisterActivity, Failure, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
