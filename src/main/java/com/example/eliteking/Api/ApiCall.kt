/*
 * Sends each ApiService request asynchronously through the private then extension, which splits
 * the outcome into one success lambda and one failure lambda. Each public method adapts that pair
 * to one of the callback interfaces, sometimes picking a single field out of the answer first. An
 * ApiCall holds the ApiService built when it is created, and ResultChart and RegisterActivity make
 * a new ApiCall for each request.
 */
package com.example.eliteking.Api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The back-end's calls. Each answer reaches its callback on the main thread; a network error or
 * a refused request reaches onFailure with a message.
 */
class ApiCall {
    /**
     * getApiService reads the base-URL system property on every call, so this instance keeps
     * whatever address was set when it was constructed.
     */
    private val api = RetrofitBuilder.getApiService()

    interface otpresponse {
        fun onSiuccess(sessionId: String)
        fun onFailure(failure: String)
    }

    /**
     * A response whose body Gson decoded goes to success. Otherwise the failure text is the error
     * body, or "HTTP <code>" when that is empty, so an empty 404 gives "HTTP 404". A transport
     * error gives the throwable's message, or its toString when it has none. An exception thrown
     * inside success itself is not turned into a failure call.
     */
    private fun <T> Call<T>.then(success: (T) -> Unit, failure: (String) -> Unit) =
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (body != null) success(body)
                else failure(response.errorBody()?.string().orEmpty().ifEmpty { "HTTP ${response.code()}" })
            }

            override fun onFailure(call: Call<T>, t: Throwable) = failure(t.message ?: t.toString())
        })

    /**
     * Takes the whatsapp field of the first message entry, so an empty message list throws inside
     * success.
     */
    fun whatasapp(callback: whatsappRes) =
        api.message().then({ callback.onSucess(it.message[0].whatsapp) }, callback::onFailure)

    fun message(callback: messageRes) = api.message().then(callback::onSucess, callback::onFailure)

    /**
     * The answer is a flat string map; getValue throws if it has no "wallet" key.
     */
    fun walletcheck(pid: String, callback: walletamt) =
        api.wallet(pid).then({ callback.onSuccess(it.getValue("wallet")) }, callback::onFailure)

    fun homeres(callback: homeResult) = api.homeres().then(callback::onSucess, callback::onFailure)

    fun latestResult(callback: latestR) = api.latestResult().then(callback::onSucess, callback::onFailure)

    fun chart(callback: homeResult) = api.chart().then(callback::onSucess, callback::onFailure)

    fun gameplay(body: HashMap<String, Any>, callback: gamemessaage_callback) =
        api.gameplay(body).then(callback::onSuccess, callback::onFailure)

    fun Login(fid: String, callback: LoginRes) = api.login(fid).then(callback::onSucess, callback::onFailure)

    fun register(fid: String, mobile: String, name: String, callback: LoginRes) =
        api.register(fid, mobile, name).then(callback::onSucess, callback::onFailure)

    /**
     * sendotp and checkotp both hand a session id to onSiuccess, so one otpresponse can serve both
     * steps; checkotp passes on the session the back-end echoes.
     */
    fun sendotp(number: String, callback: otpresponse) =
        api.sendotp(number).then({ callback.onSiuccess(it.getValue("session")) }, callback::onFailure)

    fun checkotp(sessionId: String, otp: String, callback: otpresponse) =
        api.checkotp(sessionId, otp).then({ callback.onSiuccess(it.getValue("session")) }, callback::onFailure)
}
