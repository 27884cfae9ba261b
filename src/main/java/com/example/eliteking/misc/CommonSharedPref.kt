package com.example.eliteking.misc

import android.content.Context
import com.example.eliteking.model.DataX
import com.google.gson.Gson

/** The signed-in user, kept as JSON in the app's SharedPreferences. */
class CommonSharedPref(context: Context) {
    private val prefs = context.getSharedPreferences("eliteking", Context.MODE_PRIVATE)

    fun getuser(): DataX? = prefs.getString("user", null)?.let { Gson().fromJson(it, DataX::class.java) }

    fun saveuser(user: DataX) = prefs.edit().putString("user", Gson().toJson(user)).apply()
}
