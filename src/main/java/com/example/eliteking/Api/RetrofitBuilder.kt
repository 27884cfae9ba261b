package com.example.eliteking.Api

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {
    /** One HTTP client for every call. */
    val client = OkHttpClient()

    /**
     * The back-end's address is the system property eliteking.base_url; by default it is the stub
     * back-end (stubs/backend) on this machine. Answers are handed to the main thread.
     */
    @JvmStatic
    fun getApiService(): ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("eliteking.base_url", "http://localhost:8086/"))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(ApiService::class.java)
}
