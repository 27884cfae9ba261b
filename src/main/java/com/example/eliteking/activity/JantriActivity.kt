package com.example.eliteking.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.eliteking.Fragment.JantriFragemt

/** Shows the jantri of one game: extras id, open and close (its time window). */
class JantriActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = JantriFragemt()
        fragment.setgameid(intent.getStringExtra("id")!!, intent.getStringExtra("open")!!, intent.getStringExtra("close")!!)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
