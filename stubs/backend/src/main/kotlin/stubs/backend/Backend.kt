/*
 * A stand-in for the hospital's server: a small working replacement, run in-process by the tests
 * (Backend.start()) or on its own (main). It answers the endpoints of the app's Retrofit clients
 * (ApiClient, ApiClientSelft, AmbulanceClient, ApiGojekClient) under any URL prefix, computing
 * every reply from in-memory state seeded from seed.json. To add an endpoint, add one line to
 * `routes`: the verb and path as in the client's annotation, then the handler.
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection.guessContentTypeFromStream
import java.net.URLDecoder
import java.util.UUID

/** One stored item, keyed by the JSON keys of the app's model classes. */
typealias Row = MutableMap<String, Any?>

/** The server's data: named tables of rows, settings (covid_flag, app_version) and login tokens. */
class State {
    val tables = mutableMapOf<String, MutableList<Row>>()
    val settings = mutableMapOf<String, String>()
    /** Tokens issued at login, to the user's ID. */
    val tokens = mutableMapOf<String, String>()
    /** Uploaded files' bytes, under the path their row records. */
    val files = mutableMapOf<String, ByteArray>()

    operator fun get(table: String) = tables.getOrPut(table) { mutableListOf() }

    companion object {
        /** Reads seed.json: "settings" is an object of strings, every other key a table. */
        fun seed() = State().apply {
            val json = JsonParser.parseString(State::class.java.getResource("/seed.json")!!.readText()).asJsonObject
            for ((name, v) in json.entrySet()) {
                if (name == "settings") v.asJsonObject.entrySet().forEach { settings[it.key] = it.value.asString }
                else this[name] += v.asJsonArray.map { row(it.asJsonObject) }
            }
        }

        /** Primitives become strings (the models read strings), anything nested stays JSON. */
        fun row(o: JsonObject): Row = o.entrySet().associateTo(mutableMapOf()) { (k, v) ->
            k to if (v.isJsonPrimitive) v.asString else if (v.isJsonNull) null else v
        }
    }
}

/** A parsed request: query, form, multipart text parts and top-level JSON fields all land in [p]. */
class Req(val method: String, val path: String, val p: Map<String, String>, val files: Map<String, ByteArray>,
          val json: JsonElement?, val user: String?)

class Reply(val code: Int, val body: ByteArray, val type: String = "application/json")

/** ANY: a Basic pair, API-KEY with a Bearer, or a Bearer; USER: as ANY, but a lone Bearer must be one issued at login; NONE: open. */
enum class Auth { ANY, USER, GOJEK, NONE }

class Route(val method: String, val path: String, val auth: Auth, val handle: (Req) -> Reply)

class Backend private constructor(val state: State, port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    /** Changes a setting, e.g. set("covid_flag", "aktif") or set("app_version", "2.0.0"). */
    fun set(key: String, value: String) { state.settings[key] = value }
    fun stop() = server.stop(0)

    val s get() = state
    /** Each area's endpoints live in a file of their own, as an extension giving its routes. */
    private val routes = (listOf(
        route("POST login/index") { login(it) },
        route("GET ListingHome") {
            ok(mapOf("antrian" to s["antrian"].size, "kamar_kosong" to s["bangsal"].sumOf { it.int("BED_KOSONG") }))
        },
        route("GET news/list_three") { list(newest(s["news"]).take(3)) },
        route("GET news") { list(newest(s["news"])) },
        route("GET covid/cek_flag_covid") { ok(listOf(mapOf("status_flag" to s.settings["covid_flag"]))) },
        route("GET app_version") { ok(mapOf("version" to s.settings["app_version"])) },
    ) + accountRoutes() + appointmentRoutes() + covidVaccineBloodRoutes() + emergencyRoutes() + healthRoutes() + consultationRoutes() + apsRoutes()
        + informationRoutes() + profileRoutes()).sortedByDescending { it.path.length }

    private fun login(q: Req): Reply {
        val u = s["users"].find {
            q.p["username"].let { n -> n != null && (it["NO_TELP"] == n || it["USERNAME"] == n) } && it["PASSWORD"] == q.p["password"]
        } ?: return fail("Nomor ponsel atau password salah")
        val token = UUID.randomUUID().toString()
        s.tokens[token] = u["ID"].toString()
        u["STATUS_LOGIN"] = "1"
        return ok(listOf(out(u) + ("TOKEN" to token)), "Login berhasil")
    }

    // ---- shared helpers for handlers

    fun route(spec: String, auth: Auth = Auth.ANY, h: (Req) -> Reply) =
        spec.split(' ').let { Route(it[0], it[1], auth, h) }

    fun json(code: Int, body: Any?) = Reply(code, gson.toJson(body).toByteArray())
    fun ok(data: Any?, message: String = "Data ditemukan") = json(200, mapOf("status" to true, "message" to message, "data" to data))
    fun fail(message: String, code: Int = 200) = json(code, mapOf("status" to false, "message" to message))
    /** A list reply; an empty list is status false with "Data tidak ditemukan", as the app expects. */
    fun list(rows: List<Row>) = if (rows.isEmpty()) fail("Data tidak ditemukan") else ok(rows.map(::out))
    /** A row as sent to the app: without the stored password. */
    fun out(r: Row): Map<String, Any?> = r - "PASSWORD"
    fun newest(rows: List<Row>) = rows.sortedByDescending { it["CREATED_AT"]?.toString() }
    fun Row.int(k: String) = this[k]?.toString()?.toIntOrNull() ?: 0
    /** Keeps an uploaded file's [bytes] under [path], served back there; gives the path. */
    fun keep(path: String, bytes: ByteArray) = path.also { s.files[it] = bytes }

    // ---- HTTP plumbing

    private fun handle(ex: HttpExchange) {
        val reply = try {
            synchronized(s) { answer(ex) }
        } catch (e: Exception) {
            fail("Server error: $e", 500)
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    private fun answer(ex: HttpExchange): Reply {
        val path = ex.requestURI.path.trimEnd('/')
        val r = routes.find { it.method == ex.requestMethod && (path == "/" + it.path || path.endsWith("/" + it.path)) }
            ?: return if (ex.requestMethod != "GET") fail("Not found", 404)
            else s.files.entries.find { path.endsWith("/" + it.key) }?.let { Reply(200, it.value, guessContentTypeFromStream(it.value.inputStream()) ?: "image/jpeg") }
                ?: if (picture(path)) Reply(200, png, "image/png") else fail("Not found", 404)
        val h = ex.requestHeaders
        val bearers = h["Authorization"].orEmpty().filter { it.startsWith("Bearer", true) }.map { it.substring(6).trim() }
        val allowed = when {
            r.auth == Auth.NONE -> true
            r.auth == Auth.GOJEK -> !h.getFirst("Client-ID").isNullOrBlank() && !h.getFirst("Pass-Key").isNullOrBlank()
            h.values.flatten().any(::basicPair) -> true
            !h.getFirst("API-KEY").isNullOrBlank() -> bearers.any { it.isNotEmpty() }
            else -> bearers.isNotEmpty() && (r.auth != Auth.USER || bearers.any { it in s.tokens })
        }
        if (!allowed) return fail("Unauthorized", 401)
        return r.handle(parse(ex, path, bearers.firstNotNullOfOrNull { s.tokens[it] }))
    }

    /** "Basic " and base64 of a user:pass pair (the pair is only checked for its colon). */
    private fun basicPair(v: String) = Regex("Basic [A-Za-z0-9+/]+=*", RegexOption.IGNORE_CASE).matches(v.trim())

    /** A path ending in a picture path that some row names under a FOTO key (a seeded one, with no bytes, shows the placeholder). */
    private fun picture(path: String) = s.tables.values.flatten().flatMap { r -> r.filterKeys { "FOTO" in it.uppercase() }.values }
        .any { it is String && it.isNotBlank() && path.endsWith("/" + it.trimStart('/')) }

    private fun parse(ex: HttpExchange, path: String, user: String?): Req {
        val p = mutableMapOf<String, String>()
        val files = mutableMapOf<String, ByteArray>()
        var json: JsonElement? = null
        ex.requestURI.rawQuery?.let { p += form(it) }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            type.startsWith("application/x-www-form-urlencoded") -> p += form(String(body))
            type.startsWith("multipart/") -> {
                val boundary = type.substringAfter("boundary=").substringBefore(';').trim('"')
                for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
                    val head = part.substringBefore("\r\n\r\n", "")
                    val name = Regex("\\bname=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                    val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                    if ("filename=" in head) files[name] = bytes else p[name] = String(bytes)
                }
            }
            type.contains("json") && body.isNotEmpty() -> json = JsonParser.parseString(String(body)).also { j ->
                if (j.isJsonObject) j.asJsonObject.entrySet().filter { it.value.isJsonPrimitive }.forEach { p[it.key] = it.value.asString }
            }
        }
        return Req(ex.requestMethod, path, p, files, json, user)
    }

    private fun form(s: String) = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    companion object {
        private val gson = Gson()
        private val png = Backend::class.java.getResource("/placeholder.png")!!.readBytes()

        /** Starts a server on 127.0.0.1 (a free port unless one is given) with fresh state from seed.json. */
        fun start(port: Int = 0) = Backend(State.seed(), port).apply {
            server.createContext("/") { handle(it) }
            server.start()
        }
    }
}

/** Start command: runs the stand-in until killed and prints its URL. Optional argument: the port. */
fun main(args: Array<String>) = println(Backend.start(args.firstOrNull()?.toInt() ?: 0).url)
