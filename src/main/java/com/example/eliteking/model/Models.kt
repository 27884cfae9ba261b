package com.example.eliteking.model

/** The back-end's settings: notices, the help number and the bet limits. */
data class messagemodel(val message: List<MessageX>, val news: List<News>)

data class MessageX(
    val notice: String,
    val whatsapp: String,
    val jodi_minimum: String?,
    val jodi_maximum: String?,
    val haruf_mimimum: String?,
    val haruf_maximum: String?
)

data class News(val home_page: String)

/** A game with its result: the latest one, a row of today's games, or an entry of the chart. */
data class latest_result_model(
    val id: String,
    val game: String,
    val result: String,
    val result_time: String,
    val open_time: String,
    val close_time: String
)

data class HomeResult(val response: String, val data: List<latest_result_model>)

data class Login_res(val res: String, val data: List<DataX>)

/** One bet; andar and bahar say which digit grid it came from, "No" for both on a jodi. */
data class GameData(
    val andar: String,
    val amount: String,
    val bahar: String,
    val date: String,
    val game_id: String,
    val number: String,
    val p_id: String,
    val user_id: String,
    val name: String,
    val total: String
)

data class playgamemodelXX(val data: List<GameData>)

data class gamemessage(val msg: String)
