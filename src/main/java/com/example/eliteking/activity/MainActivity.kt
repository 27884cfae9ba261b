/*
 * Puts a HomeFragment into fragment_container only on first creation. After a recreation the
 * fragment manager restores the existing one, and replacing it again would discard that state.
 */
package com.example.eliteking.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.eliteking.Fragment.HomeFragment
import com.example.eliteking.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, HomeFragment()).commit()
        }
    }
}
