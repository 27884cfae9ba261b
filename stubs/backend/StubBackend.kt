// Stand-in for the app's back-end (its server is not part of this project): an HTTP server on
// loopback that serves every call of Api/ApiService, computing each answer from a small seed of
// users with wallets, games with their open and close times and results, and the settings.
// OTPs are random per session and printed to the console as the SMS. Port 0 picks a free port.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random

class StubBackend(port: Int = 8086) {
    class User(val pId: String, val pFName: String, val fid: String, val mobile: String, var wallet: Int)
    class Game(val id: String, val game: String, var open_time: String, var close_time: String)
    class Result(val gameId: String, val date: LocalDate, val result: String)
    class Bet(val p_id: String, val game_id: String, val number: String, val amount: String, val andar: String, val bahar: String)
    private class Play(val data: List<Bet>)

    private val today = LocalDate.now()
    val users = mutableListOf(User("1001", "Ravi Kumar", "uid-ravi", "9876543210", 500))
    val games = mutableListOf(
        Game("1", "Delhi Bazar", "9:00AM", "2:30PM"),
        Game("2", "Shri Ganesh", "10:00AM", "4:30PM"),
        Game("3", "Gali", "9:00PM", "1:00AM"),
    )

    /** Declared results, oldest first. */
    val results = mutableListOf(
        Result("1", today.minusDays(1), "27"), Result("2", today.minusDays(1), "81"),
        Result("3", today.minusDays(1), "64"), Result("1", today, "45"),
    )
    val settings = mutableMapOf(
        "notice" to "Results are declared at each game's closing time.",
        "whatsapp" to "919800000001",
        "jodi_minimum" to "10", "jodi_maximum" to "5000",
        "haruf_mimimum" to "5", "haruf_maximum" to "1000",
    )
    var news = "Play responsibly."
    val bets = mutableListOf<Bet>()

    /** Open OTP sessions: session id to the OTP sent. */
    val otps = mutableMapOf<String, String>()

    /** The paths asked for, in order. */
    val requests = mutableListOf<String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val port: Int get() = server.address.port

    init {
        server.createContext("/") { respond(it) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().decodeToString()
        val json = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/json")
        val params = listOfNotNull(exchange.requestURI.rawQuery, body.takeUnless { json }).joinToString("&")
            .split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val (code, text) = try {
            200 to Gson().toJson(synchronized(this) {
                requests += exchange.requestURI.path.trim('/')
                answer(requests.last(), params, body)
            })
        } catch (e: Exception) {
            400 to (e.message ?: e.toString())
        }
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (code == 200) "application/json" else "text/plain")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun user(pId: String?) = users.find { it.pId == pId } ?: error("Unknown user")

    /** A game with a result; its time is the game's closing time unless given. */
    private fun row(gameId: String, result: String, time: String? = null) = games.first { it.id == gameId }.let {
        mapOf("id" to it.id, "game" to it.game, "result" to result, "result_time" to (time ?: it.close_time),
            "open_time" to it.open_time, "close_time" to it.close_time)
    }

    private fun answer(path: String, p: Map<String, String>, body: String): Any = when (path) {
        "message" -> mapOf("message" to listOf(settings), "news" to listOf(mapOf("home_page" to news)))
        "wallet" -> mapOf("wallet" to user(p["p_id"]).wallet.toString())
        "homeres" -> mapOf("response" to "success", "data" to games.map { g ->
            val result = results.lastOrNull { it.gameId == g.id && it.date == LocalDate.now() }
            row(g.id, result?.result ?: "--")
        })
        "latest" -> results.last().let { row(it.gameId, it.result) }
        "chart" -> mapOf("response" to "success", "data" to results.reversed().map { row(it.gameId, it.result, "${it.date}") })
        "login" -> users.find { it.fid == p["fid"] }.let {
            mapOf("res" to if (it == null) "failure" else "success", "data" to listOfNotNull(it))
        }
        "register" -> {
            check(users.none { it.fid == p["fid"] }) { "Already registered" }
            val user = User("${1001 + users.size}", p.getValue("name"), p.getValue("fid"), p.getValue("mobile"), 0)
            users += user
            mapOf("res" to "success", "data" to listOf(user))
        }
        "sendotp" -> {
            val session = UUID.randomUUID().toString()
            otps[session] = "%06d".format(Random.nextInt(1_000_000))
            println("SMS to ${p["mobile"]}: ${otps[session]} is your OTP")
            mapOf("session" to session)
        }
        "checkotp" -> {
            check(p["otp"] != null && otps[p["session"]] == p["otp"]) { "Wrong OTP" }
            otps.remove(p["session"])
            mapOf("session" to p["session"])
        }
        "gameplay" -> play(body)
        else -> error("No such call: $path")
    }

    /** Checks the user, the games and the balance, stores the bets and takes their sum off the wallet. */
    private fun play(body: String): Any {
        val placed = Gson().fromJson(body, Play::class.java).data
        check(placed.isNotEmpty()) { "No bets" }
        val user = user(placed[0].p_id)
        check(placed.all { bet -> bet.p_id == user.pId && bet.amount.toInt() > 0 && games.any { it.id == bet.game_id } }) { "Invalid bet" }
        val sum = placed.sumOf { it.amount.toInt() }
        check(user.wallet >= sum) { "Insufficient balance" }
        user.wallet -= sum
        bets += placed
        return mapOf("msg" to "Bets placed: Rs. $sum")
    }
}
