/*
 * Holds the callback interfaces that ApiCall completes, one per kind of answer. The success method
 * (spelled onSucess or onSuccess) gets either the decoded model or a single field taken from it,
 * and onFailure gets a message. homeResult serves both the homeres and chart calls; LoginRes
 * serves both login and register.
 */
package com.example.eliteking.Api

import com.example.eliteking.model.HomeResult
import com.example.eliteking.model.Login_res
import com.example.eliteking.model.gamemessage
import com.example.eliteking.model.latest_result_model
import com.example.eliteking.model.messagemodel

interface whatsappRes {
    fun onSucess(whatsapp: String)
    fun onFailure(Failure: String)
}

interface messageRes {
    fun onSucess(messagemodel: messagemodel)
    fun onFailure(Failure: String)
}

interface walletamt {
    fun onSuccess(amt: String)
    fun onFailure(fail: String)
}

interface homeResult {
    fun onSucess(homeres: HomeResult)
    fun onFailure(Failure: String)
}

interface latestR {
    fun onSucess(latestest: latest_result_model)
    fun onFailure(Failure: String)
}

interface gamemessaage_callback {
    fun onSuccess(gamemessage: gamemessage)
    fun onFailure(fail: String)
}

interface LoginRes {
    fun onSucess(response: Login_res)
    fun onFailure(Failure: String)
}
