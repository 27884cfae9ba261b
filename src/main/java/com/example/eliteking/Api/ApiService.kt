/*
 * Declares the back-end's endpoints as Retrofit calls relative to RetrofitBuilder's base URL, each
 * answer decoded by Gson into the named model or a string map. Most inputs travel as query
 * parameters; gameplay posts its map as a JSON body, and register posts form fields.
 */
package com.example.eliteking.Api

import com.example.eliteking.model.HomeResult
import com.example.eliteking.model.Login_res
import com.example.eliteking.model.gamemessage
import com.example.eliteking.model.latest_result_model
import com.example.eliteking.model.messagemodel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("message")
    fun message(): Call<messagemodel>

    @GET("wallet")
    fun wallet(@Query("p_id") pid: String): Call<Map<String, String>>

    @GET("homeres")
    fun homeres(): Call<HomeResult>

    @GET("latest")
    fun latestResult(): Call<latest_result_model>

    @GET("chart")
    fun chart(): Call<HomeResult>

    @POST("gameplay")
    fun gameplay(@Body body: HashMap<String, Any>): Call<gamemessage>

    @GET("login")
    fun login(@Query("fid") fid: String): Call<Login_res>

    @FormUrlEncoded
    @POST("register")
    fun register(@Field("fid") fid: String, @Field("mobile") mobile: String, @Field("name") name: String): Call<Login_res>

    @GET("sendotp")
    fun sendotp(@Query("mobile") mobile: String): Call<Map<String, String>>

    @GET("checkotp")
    fun checkotp(@Query("session") session: String, @Query("otp") otp: String): Call<Map<String, String>>
}
